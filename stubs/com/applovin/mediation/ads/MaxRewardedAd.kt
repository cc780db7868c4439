// Stands in for AppLovin MAX's MaxRewardedAd (see FullscreenAd): one instance per ad unit.
package com.applovin.mediation.ads

import android.app.Activity
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxRewardedAdListener

class MaxRewardedAd private constructor(adUnitId: String) : FullscreenAd(adUnitId, MaxAdFormat.REWARDED) {
    fun setListener(listener: MaxRewardedAdListener?) {
        adListener = listener
    }

    companion object {
        private val instances = HashMap<String, MaxRewardedAd>()

        @JvmStatic
        fun getInstance(adUnitId: String, activity: Activity): MaxRewardedAd =
            instances.getOrPut(adUnitId) { MaxRewardedAd(adUnitId) }
    }
}
