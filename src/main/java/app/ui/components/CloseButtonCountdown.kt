package app.ui.components

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.setPadding
import app.ui.ScaleTouchListener
import app.databinding.FragmentAdMaskBinding
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.delay

class CloseButtonCountdown(private val fragment: AdMaskFragment, private val binding: FragmentAdMaskBinding) {

    suspend fun start() {
        // The flag lives on the fragment, so only the first start per fragment runs the countdown.
        if(fragment.countdownStarted) return

        fragment.countdownStarted = true

        binding.adCloseButton.visibility = View.VISIBLE

        val context = binding.root.context
        binding.adCloseButton.layoutParams = (binding.adCloseButton.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Converts dp to pixels: 40 dp at density 2.0 gives 80 px.
            width = (fragment.getCloseButtonSize() * context.resources.displayMetrics.density).toInt()
            height = (fragment.getCloseButtonSize() * context.resources.displayMetrics.density).toInt()
        }

        // Integer division happens first: 40 / 5 = 8 dp, so 16 px at density 2.0; 44 also gives 8
        // dp.
        binding.adCloseButtonImage.setPadding((fragment.getCloseButtonSize() / 5 * context.resources.displayMetrics.density).toInt())
        // Stays disabled until the countdown ends.
        binding.adCloseButton.isEnabled = false
        binding.adCloseButton.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("TYPE", fragment.adType.value.toString())
            bundle.putString("SIZE", fragment.getCloseButtonSize().toString())
            bundle.putString("COUNTDOWN", fragment.getCloseButtonCountdown().toString())
            fragment.networkName?.let { bundle.putString("NETWORK", it) }
            FirebaseAnalytics.getInstance(context).logEvent("click_custom_ad_dismiss", bundle)
            AppEventsLogger.newLogger(context).logEvent("click_custom_ad_dismiss", bundle)
            Log.d("EventLogManager", "log event click_custom_ad_dismiss, $bundle")

            binding.adContainer.removeAllViews()
            fragment.dismiss()
        }
        binding.adCloseButton.setOnTouchListener(ScaleTouchListener())

        // Shows each number for one second, so the default 5 takes about five seconds. A value of
        // 0 or less skips the loop and enables the button at once.
        for (i in fragment.getCloseButtonCountdown() downTo 1) {
            binding.adCloseButtonText.text = i.toString()
            delay(1000L)
        }

        binding.adCloseButtonText.visibility = View.GONE
        binding.adCloseButtonImage.visibility = View.VISIBLE
        binding.adCloseButton.isEnabled = true
    }
}
