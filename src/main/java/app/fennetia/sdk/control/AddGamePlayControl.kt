/*
 * Posts an empty request to casual_games/add_game_play and returns the parsed result. Any failure,
 * including a non-2xx status raised by await, is logged and returned as null.
 */
package app.fennetia.sdk.control

import android.util.Log
import app.game.data.AddGamePlayResult
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.await
import retrofit2.http.POST

object AddGamePlayControl {
    private const val TAG = "AddGamePlayControl"

    suspend fun start(retrofit: Retrofit): AddGamePlayResult? {
        Log.d(TAG, "start")
        return try {
            retrofit.create(AddGamePlayService::class.java).addGamePlay().await()
        } catch (e: Exception) {
            Log.e("UtilsV4", Exception("$TAG start. ${e.message}").toString())
            null
        }
    }

    interface AddGamePlayService {
        @POST("casual_games/add_game_play")
        fun addGamePlay(): Call<AddGamePlayResult>
    }

}
