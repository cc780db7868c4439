// Stands in for AppLovin MAX's MaxInterstitialAd (see FullscreenAd); an ad shown in a container is hidden when the lifecycle holding it ends.
package com.applovin.mediation.ads

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener

/**
 * The activity argument is ignored here; MAX uses it to show the ad.
 */
class MaxInterstitialAd(adUnitId: String, activity: Activity) : FullscreenAd(adUnitId, MaxAdFormat.INTERSTITIAL) {
    fun setListener(listener: MaxAdListener?) {
        adListener = listener
    }

    fun showAd(container: ViewGroup, lifecycle: Lifecycle) {
        val ad = show() ?: return
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) adListener?.onAdHidden(ad)
        })
    }
}
