/*
 * Makes the same report as the interstitial wrapper, but exposes it as a suspend operator invoke,
 * so callers run it as instance() from any coroutine.
 */
package app.fennetia.sdk

import app.fennetia.sdk.network.RevenueReporter

/**
 * Body run by FenneTiaApi.logRewardedAd: reports the ad's value as revenue.
 */
class LogRewardedAdCoroutine(
    private val api: FenneTiaApi,
    private val adValue: app.ads.AdHelper.AdStatus
) {

    suspend operator fun invoke() {
        RevenueReporter.report(api.context, api.retrofit, adValue.price.toFloat())
    }
}
