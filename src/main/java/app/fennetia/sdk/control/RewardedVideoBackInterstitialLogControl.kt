/*
 * Keeps a running ad price sum and impression count in the AdStream preferences and reports each
 * back-interstitial event to back_interstitial_log with those totals. Each call adds the given
 * price and one impression, saves both, then posts the event. It returns the response status, or
 * null on any failure.
 */
package app.fennetia.sdk.control

import android.content.Context
import android.util.Log
import app.game.data.StatusHolder
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.await
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 広告表示時にユーザーの広告インプレッションなどの情報をサーバーへ送信する
 */
object RewardedVideoBackInterstitialLogControl {
    private const val TAG: String = "RewardedVideoBackInterstitialLogControl"

    internal interface BackInterstitialLogApi {
        @FormUrlEncoded
        @POST("rewarded_video/back_interstitial_log")
        fun postBackInterstitialLog(
            @Field("position") position: Int,
            @Field("click") click: Int,
            @Field("version") version: Int,
            @Field("adunitid") adUnitId: String,
            @Field("network_name") networkName: String,
            @Field("price_sum") priceSum: Float,
            @Field("impression") userImpression: Int,
            @Field("price") price: Float
        ) : Call<StatusHolder>
    }

    /**
     * リワード広告のバックインタースティシャルのログを送信する
     *
     * @param position 位置
     * @param click クリック
     * @param adUnitId 広告ユニットID
     * @param networkName 広告ネットワーク
     * @param price 価格
     *
     * @return StatusHolder：成功しているかどうかのステータス
     */
    suspend fun start(
        context: Context,
        retrofit: Retrofit,
        position: Int,
        click: Int,
        price: Float,
        adUnitId: String,
        networkName: String
    ): StatusHolder? {
        try {
            val api = retrofit.create(BackInterstitialLogApi::class.java)
            val prefs = context.getSharedPreferences("AdStream", Context.MODE_PRIVATE)
            val priceSum = prefs.getFloat("UserPriceSum", 0.0f)
            // For example, a stored sum of 1.5 and a price of 0.25 give 1.75. With no stored
            // value, the sum starts from 0.0.
            val userPriceSum = priceSum + price
            val impression = context.getSharedPreferences("AdStream", Context.MODE_PRIVATE).getInt("UserImpression", 0)
            // A missing count reads as 0, so the first event is reported as impression 1.
            val userImpression = impression + 1
            // Both totals are saved with apply before the request is sent, so the counters grow
            // even when the POST later fails.
            val priceEditor = context.getSharedPreferences("AdStream", Context.MODE_PRIVATE).edit()
            priceEditor.putFloat("UserPriceSum", userPriceSum)
            priceEditor.apply()
            val impressionEditor = context.getSharedPreferences("AdStream", Context.MODE_PRIVATE).edit()
            impressionEditor.putInt("UserImpression", userImpression)
            impressionEditor.apply()
            // The version field is always the constant 10134. price_sum and impression carry the
            // new totals, while price carries only this event's value.
            val response = api.postBackInterstitialLog(position, click, 10134, adUnitId, networkName, userPriceSum, userImpression, price).await()
            return response
        } catch (e: Exception) {
            Log.e("UtilsV4", Exception("${TAG} start. ${e.message}").toString())
        }
        return null
    }
}
