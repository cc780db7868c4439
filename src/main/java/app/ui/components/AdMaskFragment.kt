/*
 * Hosts a transparent, full-screen dialog layer that holds an interstitial ad and its close
 * button. Creating the view builds the settings store and posts one value into maskChannel.
 * ShowAdCoroutine waits on that value before it uses binding, and CloseButtonCountdown reads the
 * close-button settings and sets countdownStarted. The coroutine scope lasts until onDestroy,
 * while binding is cleared earlier, in onDestroyView.
 */
package app.ui.components

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.ads.InterstitialReason
import app.ui.binding.CardFrameBinding
import app.fennetia.sdk.SettingsStore
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

class AdMaskFragment: DialogFragment() {
    var binding: CardFrameBinding? = null

    var adType = InterstitialReason.NOT_SET
    val scope = MainScope() + CoroutineName("AdMaskView")
    /**
     * The capacity is unlimited, so the send in onCreateView never suspends, even when nothing is
     * receiving yet.
     */
    val maskChannel = Channel<Boolean>(Int.MAX_VALUE)

    var countdownStarted = false
    var networkName: String? = null
    private lateinit var sharedPref: SettingsStore

    fun getCloseButtonCountdown() = sharedPref.getRemoteConfigInt("interstitial_close_button_countdown", 5)
    fun getCloseButtonSize() = sharedPref.getRemoteConfigInt("interstitial_close_button_size_dp", 40)


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val binding = CardFrameBinding.inflate(
            inflater,
            container,
            false
        )
        // sharedPref is lateinit, so both config getters throw if they are called before the view
        // exists.
        sharedPref = SettingsStore(binding.rootLayout.context)
        this.binding = binding
        scope.launch(Dispatchers.IO) {
            maskChannel.send(true)
        }
        return this.binding?.rootLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        this.showsDialog = false

        dialog?.window?.let {
            it.setDimAmount(0f)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
