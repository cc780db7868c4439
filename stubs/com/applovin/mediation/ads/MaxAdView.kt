// Stands in for AppLovin MAX's MaxAdView: a banner container whose loads end in no-fill, as nothing fills here.
package com.applovin.mediation.ads

import android.content.Context
import android.widget.RelativeLayout
import com.applovin.mediation.MaxAdViewAdListener

class MaxAdView(val adUnitId: String, context: Context) : RelativeLayout(context) {
    private var listener: MaxAdViewAdListener? = null
    private val extraParameters = HashMap<String, String>()
    private var autoRefresh = false

    fun setListener(listener: MaxAdViewAdListener?) {
        this.listener = listener
    }

    fun setExtraParameter(key: String, value: String) {
        extraParameters[key] = value
    }

    fun loadAd() {
        mainHandler.post { listener?.onAdLoadFailed(adUnitId, AdError(204, "No Fill")) }
    }

    /**
     * Only sets a flag that nothing reads. MAX's MaxAdView reloads the banner on a timer, but here
     * no later load happens.
     */
    fun startAutoRefresh() {
        autoRefresh = true
    }
}
