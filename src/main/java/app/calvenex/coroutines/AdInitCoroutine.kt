package app.calvenex.coroutines

import android.util.Log
import com.galrafen.calvenex.app.ui.activities.MainActivity

class AdInitCoroutine(private val activity: MainActivity) {
    suspend operator fun invoke() {
        // With ads disallowed by the server, the SDK is never initialized and no flags change.
        if (!activity.appSettings.allowAds) {
            Log.d(
                activity.logTag,
                "Don't init ads because the server doesn't allow it."
            )
            return
        }
        activity.initAdSdk()
        // If adHelper is still null after init, banners and flags are left untouched.
        val adHelper = activity.mainApp.adTracker ?: return
        adHelper.interstitialEnabled = true
        adHelper.bannerEnabled = true
        Log.d("MaxAdHelper", "enable banner")
        // An existing container gets a banner only when none exists; the activity's container
        // below always gets one.
        adHelper.bannerContainer?.let {
            if (adHelper.bannerView == null) {
                adHelper.showBanner(it)
            }
        }
        adHelper.showBanner(activity.bannerContainer)
        adHelper.shownListener = activity.rewardVideoListener
    }
}
