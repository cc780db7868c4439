// Stands in for AppLovin MAX's MaxAdFormat: the formats the app uses, with their names and banner size.
package com.applovin.mediation

import android.app.Activity
import com.applovin.sdk.AppLovinSdkUtils

class MaxAdFormat private constructor(val displayName: String, private val heightDp: Int) {
    /**
     * Height is fixed per format; MAX derives it from the width.
     */
    fun getAdaptiveSize(activity: Activity): AppLovinSdkUtils.Size {
        val metrics = activity.resources.displayMetrics
        return AppLovinSdkUtils.Size((metrics.widthPixels / metrics.density).toInt(), heightDp)
    }

    fun getLabel(): String = displayName

    override fun toString() = displayName

    companion object {
        @JvmField val BANNER = MaxAdFormat("BANNER", 50)
        @JvmField val INTERSTITIAL = MaxAdFormat("INTER", 0)
        @JvmField val REWARDED = MaxAdFormat("REWARDED", 0)
    }
}
