// Stands in for AppLovin MAX's MaxAdViewAdListener: the banner's extra callbacks.
package com.applovin.mediation

interface MaxAdViewAdListener : MaxAdListener {
    fun onAdExpanded(ad: MaxAd?)
    fun onAdCollapsed(ad: MaxAd?)
}
