/*
 * Fetches the gem count from get_gems_num with a form POST carrying the package name, username and
 * password. Errors of any kind are logged and reported as null, so callers cannot tell a network
 * failure from a server rejection.
 */
package app.fennetia.sdk.control

import android.util.Log
import app.game.data.GetGemsNumberResult
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 宝石の保有数を取得する
 */
object GetGemsNumberControl {
    internal interface GemsNumberApi {
        @FormUrlEncoded
        @POST("giveaways_center/get_gems_num")
        suspend fun postGemsNumber(
            @Field("package_name") packageName: String,
            @Field("username") username: String,
            @Field("password") password: String
        ): GetGemsNumberResult
    }

    /**
     * 宝石の保有数を取得する
     *
     * @param packageName パッケージ名
     * @param username ユーザー名
     * @param password ユーザーID or パスワード
     *
     * @return GetGemsNumberResult：宝石の保有数が含まれたオブジェクト
     */
    suspend fun start(
        retrofit: Retrofit,
        packageName: String,
        username: String,
        password: String
    ): GetGemsNumberResult? {
        try {
            // The password is masked in this debug line, but the package name and username are
            // written out as given.
            Log.d("GetGemsNumberControl", "start with packageName($packageName), username($username), password(***)")
            val api = retrofit.create(GemsNumberApi::class.java)
            return api.postGemsNumber(packageName, username, password)
        } catch (e: Exception) {
            Log.e("UtilsV4", Exception("GetGemsNumberControl start. ${e.message}").toString())
        }
        return null
    }
}
