package app.calvenex.coroutines

import app.ads.InterstitialReason

/**
 * Shows an interstitial with no reason set and no callback, as a suspend callable.
 */
class ShowInterstitialAdContinuation(private val host: BaseActivityWithPopups) {

    suspend operator fun invoke() = host.displayInterstitialAd(InterstitialReason.NOT_SET, null)
}
