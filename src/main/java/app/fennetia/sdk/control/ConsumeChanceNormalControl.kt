/*
 * Posts a chance count to the consume_chance endpoint and returns the server's GameState, turning
 * any failure into null. The caller supplies the Retrofit instance, and the relative path resolves
 * against its base URL.
 */
package app.fennetia.sdk.control

import android.util.Log
import app.game.data.GameState
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.await
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ConsumeChanceNormalControl {
    private const val TAG: String = "ConsumeChanceNormalControl"

    internal interface ConsumeChanceApi {
        @FormUrlEncoded
        @POST("casual_games/consume_chance")
        fun postConsumeChance(@Field("chance_num") chanceNum: Int): Call<GameState>
    }

    /**
     * チャンスを消費する
     *
     * @param chanceNum：消費するチャンスの値
     *
     * @return GameState：サーバーの応答
     */
    suspend fun start(
        retrofit: Retrofit,
        chanceNum: Int
    ): GameState? {
        try {
            val api = retrofit.create(ConsumeChanceApi::class.java)
            // await suspends until the response arrives and throws on a non-2xx status, which the
            // catch below logs and maps to null.
            val res: GameState = api.postConsumeChance(chanceNum).await()
            return res
        } catch (e: Exception) {
            Log.e("UtilsV4", Exception("${TAG} start. ${e.message}").toString())
        }
        return null
    }
}
