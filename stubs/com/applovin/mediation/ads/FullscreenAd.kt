// Stands in for the full-screen ad core of AppLovin MAX: nothing fills here, so a load ends in no-fill unless a test's own fill() makes the ad ready.
package com.applovin.mediation.ads

import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError

internal class LoadedAd(
    override val format: MaxAdFormat,
    override val adUnitId: String,
    override val networkName: String,
    override val revenue: Double,
) : MaxAd {
    override fun toString() = "MaxAd{adUnitId=$adUnitId, format=$format, networkName=$networkName, revenue=$revenue}"
}

internal class AdError(override val code: Int, override val message: String) : MaxError {
    override fun toString() = "MaxError{code=$code, message=\"$message\"}"
}

internal val mainHandler: Handler
    get() = Handler(Looper.getMainLooper())

abstract class FullscreenAd internal constructor(val adUnitId: String, private val format: MaxAdFormat) {
    internal var adListener: MaxAdListener? = null
    private var loaded: MaxAd? = null

    val isReady: Boolean
        get() = loaded != null

    fun loadAd() {
        if (loaded == null) {
            mainHandler.post { adListener?.onAdLoadFailed(adUnitId, AdError(204, "No Fill")) }
        }
    }

    /** A test's own call: the unit's network fills it with an ad of this revenue. */
    fun fill(revenue: Double, networkName: String) {
        val ad = LoadedAd(format, adUnitId, networkName, revenue)
        loaded = ad
        mainHandler.post { adListener?.onAdLoaded(ad) }
    }

    /** Shows the loaded ad, which is used up; the listener then hears of it. */
    internal fun show(): MaxAd? {
        val ad = loaded
        loaded = null
        mainHandler.post {
            if (ad != null) {
                adListener?.onAdDisplayed(ad)
            } else {
                adListener?.onAdDisplayFailed(LoadedAd(format, adUnitId, "", 0.0), AdError(-23, "Ad not ready"))
            }
        }
        return ad
    }

    // In MAX, closing a shown ad calls onAdHidden, and a rewarded ad also calls onUserRewarded.
    // This showAd only reports the display, and no later callback ever comes.
    fun showAd() {
        show()
    }
}
