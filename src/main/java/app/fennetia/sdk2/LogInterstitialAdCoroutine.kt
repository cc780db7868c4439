package app.fennetia.sdk2

import app.fennetia.sdk2.network.RevenueReporter

/**
 * Body run by FenneTiaApi.logInterstitialAd: reports the ad's value as revenue.
 */
class LogInterstitialAdCoroutine(
    private val api: FenneTiaApi,
    private val adValue: app.ads.AdHelper.AdStatus
) {

    suspend operator fun invoke() {
        RevenueReporter.report(api.context, api.retrofit, adValue.price.toFloat())
    }
}
