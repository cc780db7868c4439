/*
 * Posts the package name, a fixed version number, a stored username and password, and a stored
 * token to giveaways_center/connect_game. It returns the parsed result or null. The credentials
 * come from one preference file and the token from another. A missing username or password makes
 * !! throw inside the try, so nothing is sent and null is returned. A missing token is sent as an
 * empty string.
 */
package app.fennetia.sdk.control

import android.content.Context
import android.util.Log
import app.game.data.GameDataResult
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.await
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ConnectGameCenterControl {

    private const val TAG = "ConnectGameCenterControl"

    suspend fun start(context: Context, retrofit: Retrofit): GameDataResult? {
        try {
            return retrofit.create(GameCenterService::class.java)
                .connectGame(
                    context.packageName,
                    10134,
                    context.getSharedPreferences("FenneTia_UserInformation", Context.MODE_PRIVATE).getString("Username", null)!!,
                    context.getSharedPreferences("FenneTia_UserInformation", Context.MODE_PRIVATE).getString("Password", null)!!,
                    context.getSharedPreferences("GameCenterRelated", Context.MODE_PRIVATE).getString("Token", "")!!
                ).await()
        } catch (e: Exception) {
            // Both logs carry the same message and the method then falls through to return null.
            Log.d("connectGameCenter", "control fail e = ${e.message}")
            Log.e("UtilsV4", Exception("$TAG start. ${e.message}").toString())
        }
        return null
    }

    interface GameCenterService {
        @FormUrlEncoded
        @POST("giveaways_center/connect_game")
        fun connectGame(
            @Field("package_name") packageName: String,
            @Field("version") version: Int,
            @Field("username") username: String,
            @Field("password") password: String,
            @Field("token") token: String
        ): Call<GameDataResult>
    }

}
