package app.calvenex.coroutines

/**
 * Calls showInterstitialAd with a null argument as a suspend callable.
 */
class ShowInterstitialAdContinuation(private val host: BaseActivityWithPopups) {

    suspend operator fun invoke() = host.showInterstitialAd(null)
}
