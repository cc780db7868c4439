/*
 * Sends one rewarded-video outcome to the server as a form POST and chains the server's validation
 * hash from one call to the next. start builds the Retrofit interface, reads the stored hash from
 * SettingsStore and sends it with the ad details. It then suspends until the reply arrives and
 * stores the reply's validation_check as the hash for the next call. Any exception is logged and
 * becomes a null result, so callers must treat null as failure.
 */
package app.fennetia.sdk.control

import android.content.Context
import android.util.Log
import app.fennetia.sdk.SettingsStore
import app.game.data.RewardedVideoWheelResponse
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.await
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object RewardedVideoBackLogControl
{
    const val TAG = "RewardedVideoBackLogControl"

    interface RewardedVideoBackLogApi
    {
        // Each parameter is sent as a form field under its annotated name, and Retrofit leaves a
        // null validationHash out of the form.
        @FormUrlEncoded
        @POST("rewarded_video/back_rewarded_video_log")
        fun backRewardedVideoLog(@Field("vid_type") vidType: Int,
                                 @Field("validation_hash") validationHash: String?,
                                 @Field("click") click: Int,
                                 @Field("adunitid") adunitid: String,
                                 @Field("network_name") network_name: String,
                                 @Field("price") price: Float,
                                 @Field("watched") watched: Boolean): Call<RewardedVideoWheelResponse>
    }
    suspend fun start(context: Context, retrofit: Retrofit, vidType: Int, watched: Boolean, click: Int, price: Float, adUnitId: String, networkName: String): RewardedVideoWheelResponse?
    {
        try
        {
            Log.d(TAG, "start, vidType=" + vidType + ", watched=" + watched + ", price=" + price)

            val backRewardedVideoLogApi: RewardedVideoBackLogApi = retrofit.create(RewardedVideoBackLogApi::class.java)

            val settingsStore = SettingsStore(context)

            val backRewardedVideoLogCall: Call<RewardedVideoWheelResponse> = backRewardedVideoLogApi.backRewardedVideoLog(vidType, settingsStore.getHashResult(), click, adUnitId, networkName, price, watched)
            // await throws on a failed request, a non-success status or an undecodable body, so in
            // those cases the hash update below is skipped, the stored hash stays unchanged and
            // null is returned.
            val response: RewardedVideoWheelResponse = backRewardedVideoLogCall.await()

            // update hash
            settingsStore.saveHashBean(response.validation_check)
            Log.d(TAG, "Rewarded logged: " + response.status + " " + price)

            return response
        }
        catch (e: Exception)
        {
            Log.e("UtilsV4", Exception("$TAG start. ${e.message}").toString())
        }

        return null
    }
}
