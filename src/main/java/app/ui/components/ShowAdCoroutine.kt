/*
 * Shows a loaded interstitial through the mask fragment once taps on the overlay stop. start waits
 * for the fragment's view through maskChannel and then gives the overlay's click listener a shared
 * callback holder. It loops until a full second passes without that callback firing, then logs
 * interstitial_show and picks where to show the ad from the network name.
 */
package app.ui.components

import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import app.ads.InterstitialReason
import com.applovin.mediation.ads.MaxInterstitialAd
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull

class ShowAdCoroutine(
    private val fragment: AdMaskFragment,
    private val adType: InterstitialReason,
    private val interstitialAd: MaxInterstitialAd,
    private val adNetwork: String,
) {

    suspend fun start() {
        fragment.adType = adType

        // This suspends until onCreateView has inflated the view and stored binding.
        fragment.maskChannel.receive()

        val toast = Ref.ObjectRef<Any>()
        val callback = Ref.ObjectRef<(() -> Unit)?>()

        fragment.binding?.overlayLayout?.setOnClickListener(ReminderClickListener(toast, fragment, callback))

        // Keep waiting while the callback fires within a second; show the ad after a quiet second
        var job: Deferred<Unit>
        do {
            // A fresh flag each round means a second call within the same round cannot resume the
            // continuation twice.
            val count = AtomicBoolean(false)
            job = fragment.scope.async(Dispatchers.Main) {
                suspendCoroutine<Unit> { cont ->
                    callback.element = {
                        if (!count.getAndSet(true)) {
                            cont.resume(Unit)
                        }
                        callback.element = null
                    }
                }
             }
        } while (withTimeoutOrNull(1000L) { job.await() } != null)

        // The holder is cleared and the last pending wait is cancelled, so later taps have nothing
        // left to resume.
        callback.element = null
        job.cancel()

        val context = fragment.requireContext()
        val bundle = Bundle()
        bundle.putString("TYPE", fragment.adType.toString())
        FirebaseAnalytics.getInstance(context).logEvent("interstitial_show", bundle)
        AppEventsLogger.newLogger(context).logEvent("interstitial_show", bundle)
        Log.d("EventLogManager", "log event interstitial_show, $bundle")

        // For these two network names the ad is drawn into frameContainer and tied to the fragment
        // lifecycle. Any other network dismisses the mask first and then shows the ad on its own.
        if (listOf("AppLovin", "APPLOVIN_EXCHANGE").contains(adNetwork)) {
            interstitialAd.showAd(fragment.binding?.frameContainer as ViewGroup, fragment.lifecycle)
        } else {
            fragment.dismiss()
            interstitialAd.showAd()
        }
    }
}
