/*
 * Implements the suspend function type that takes a CoroutineScope, so an instance can be passed
 * straight as a coroutine body. The scope argument is unused, and the ad price is sent as a Float.
 */
package app.fennetia.sdk

import app.fennetia.sdk.network.RevenueReporter
import kotlinx.coroutines.CoroutineScope

/**
 * Body run by FenneTiaApi.logInterstitialAd: reports the ad's value as revenue.
 */
class LogInterstitialAdCoroutine(
    private val api: FenneTiaApi,
    private val adValue: app.ads.AdHelper.AdStatus
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        RevenueReporter.report(api.context, api.retrofit, adValue.price.toFloat())
    }
}
