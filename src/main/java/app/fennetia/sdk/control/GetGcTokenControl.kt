/*
 * Requests a GC token with a bodiless POST and returns the parsed result, or null when the call
 * fails.
 */
package app.fennetia.sdk.control

import android.util.Log
import app.game.data.GetGcTokenResult
import retrofit2.Retrofit
import retrofit2.http.POST

/**
 * GC tokenを取得する
 */
object GetGcTokenControl {
    internal interface GcTokenApi {
        @POST("casual_games/get_gc_token")
        suspend fun postGcToken(): GetGcTokenResult
    }

    /**
     * GC tokenを取得する
     *
     * @return GetGcTokenResult：サーバーの応答
     */
    suspend fun start(retrofit: Retrofit): GetGcTokenResult? {
        try {
            Log.d("GetGcTokenControl", "start")
            val api = retrofit.create(GcTokenApi::class.java)
            // As a suspend Retrofit method, postGcToken returns the body directly and throws on a
            // non-2xx status, which ends in the catch below.
            return api.postGcToken()
        } catch (e: Exception) {
            Log.e("UtilsV4", Exception("GetGcTokenControl start. ${e.message}").toString())
        }
        return null
    }
}
