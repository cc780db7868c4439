/*
 * Sends an entry count and a stored validation hash to earn_entry, then stores the validation data
 * the server returns for the following call. Each call therefore depends on what the previous
 * successful response saved through SettingsStore. A failure returns null and leaves the stored
 * hash untouched.
 */
package app.fennetia.sdk.control

import android.content.Context
import android.util.Log
import app.fennetia.sdk.SettingsStore
import app.game.data.GameProfile
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.await
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object EarnEntryNormalControl {
    private const val TAG: String = "EarnEntryNormalControl"

    internal interface EarnEntryApi {
        @FormUrlEncoded
        @POST("casual_games/earn_entry")
        fun postEarnEntry(
            @Field("entry_num") entryNum: Int,
            @Field("validation_hash") validationHash: String
        ): Call<GameProfile>
    }

    /**
     * 抽選チャンスの追加処理
     *
     * @param entryNum 追加するチャンスの値
     *
     * @return GameProfile サーバーの応答
     */
    suspend fun start(
        context: Context,
        retrofit: Retrofit,
        entryNum: Int
    ): GameProfile? {
        try {
            val api = retrofit.create(EarnEntryApi::class.java)
            val settingsStore = SettingsStore(context)
            val result: GameProfile =
                api.postEarnEntry(entryNum, settingsStore.getHashResult())
                    .await()
            // Only a non-null validation check is saved, so a response without one keeps the
            // previous hash for the next request.
            result.getValidationCheck()?.let { settingsStore.saveHashBean(it) }
            return result
        } catch (e: Exception) {
            Log.e("UtilsV4", Exception("${TAG} start. ${e.message}").toString())
        }
        return null
    }
}
