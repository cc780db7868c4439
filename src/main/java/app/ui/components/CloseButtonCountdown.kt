/*
 * Sizes the fragment's content layout as a close button and counts down before the button can be
 * pressed. start suspends for the whole countdown and does nothing on repeat calls, because of the
 * fragment's countdownStarted flag.
 */
package app.ui.components

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.setPadding
import app.ui.ScaleTouchListener
import app.ui.binding.CardFrameBinding
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.delay

class CloseButtonCountdown(private val fragment: AdMaskFragment, private val binding: CardFrameBinding) {

    suspend fun start() {
        if(fragment.countdownStarted) return

        fragment.countdownStarted = true

        binding.contentLayout.visibility = View.VISIBLE

        val context = binding.rootLayout.context
        binding.contentLayout.layoutParams = (binding.contentLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
            // The size is in dp from remote config and is scaled by screen density, so 40 dp at
            // density 2.75 gives 110 px.
            width = (fragment.getCloseButtonSize() * context.resources.displayMetrics.density).toInt()
            height = (fragment.getCloseButtonSize() * context.resources.displayMetrics.density).toInt()
        }

        // Integer division happens before scaling, so 40 / 5 gives 8 dp, and 42 / 5 also gives 8.
        binding.iconImage.setPadding((fragment.getCloseButtonSize() / 5 * context.resources.displayMetrics.density).toInt())
        // The button stays disabled until the countdown ends, so the click listener set below
        // cannot fire early.
        binding.contentLayout.isEnabled = false
        binding.contentLayout.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("TYPE", fragment.adType.value.toString())
            bundle.putString("SIZE", fragment.getCloseButtonSize().toString())
            bundle.putString("COUNTDOWN", fragment.getCloseButtonCountdown().toString())
            fragment.networkName?.let { bundle.putString("NETWORK", it) }
            FirebaseAnalytics.getInstance(context).logEvent("click_custom_ad_dismiss", bundle)
            AppEventsLogger.newLogger(context).logEvent("click_custom_ad_dismiss", bundle)
            Log.d("EventLogManager", "log event click_custom_ad_dismiss, $bundle")

            binding.frameContainer.removeAllViews()
            fragment.dismiss()
        }
        binding.contentLayout.setOnTouchListener(ScaleTouchListener())

        // With the default of 5 this shows 5, 4, 3, 2, 1 for a second each. A value below 1 skips
        // straight to the icon.
        for (i in fragment.getCloseButtonCountdown() downTo 1) {
            binding.labelText.text = i.toString()
            delay(1000L)
        }

        binding.labelText.visibility = View.GONE
        binding.iconImage.visibility = View.VISIBLE
        binding.contentLayout.isEnabled = true
    }
}
