/*
 * Sends the game data through a Retrofit service interface created on each call. Callers get the
 * parsed UpdateGameDataResult, or null after any failure, which is logged under the UtilsV4 tag.
 */
package app.fennetia.sdk.control

import android.util.Log
import app.game.data.UpdateGameDataResult
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object UpdateGameDataControl
{
    interface UpdateGameDataApi
    {
        @FormUrlEncoded
        @POST("casual_games/update_game_data")
        suspend fun updateGameData(@Field("game_data") gameData: String): UpdateGameDataResult
    }
    // Posts gameData as a single form field. A suspend Retrofit method throws on HTTP errors, so
    // any failure returns null.
    suspend fun start(retrofit: Retrofit, gameData: String): UpdateGameDataResult?
    {
        try
        {
            // retrofit.create builds a new proxy on every call, and the base URL and converter
            // come from the Retrofit passed in.
            val updateGameDataApi: UpdateGameDataApi = retrofit.create(UpdateGameDataApi::class.java)
            return updateGameDataApi.updateGameData(gameData)
        }
        catch (e: Exception)
        {
            Log.e("UtilsV4", Exception("UpdateGameDataControl start. ${e.message}").toString())
        }
        return null
    }
}
