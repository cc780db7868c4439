/*
 * Shows a full-screen, transparent dialog with a prize wheel whose segments come from the host
 * activity's player status, and handles ad-backed spins and dismissal. The view binding is built
 * in onCreateView and cleared in onDestroyView, so every later view access goes through a nullable
 * binding and does nothing once the view is gone. A spin click is checked against the remaining
 * and daily counters, then runs a coroutine on the fragment's lifecycle scope. A successful ad
 * result refreshes the counters and wheel items. Closing the dialog notifies the host only when
 * pendingSpins is positive.
 */
package app.luckywheel

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.lifecycleScope

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import app.ui.ImageLoadTask
import app.ui.ScaleTouchListener
import app.ui.ViewUtils.makeToast
import app.ads.RewardedVideoPlacement
import app.ui.binding.LuckyWheelBinding
import app.calvenex.coroutines.BaseActivityWithPopups

import com.galrafen.calvenex.app.luckywheel.LuckyWheelView
import com.galrafen.calvenex.app.ui.activities.GameActivity
import com.galrafen.calvenex.app.ui.activities.MainActivity

import androidx.fragment.app.DialogFragment

import free.solitaire.card.games.jp.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LuckyWheelFragment : DialogFragment() {

    internal var binding: LuckyWheelBinding? = null

    /**
     * Seven segment colours that repeat around the wheel; applyRewards picks one by index modulo
     * 7, so the count of this list must stay seven.
     */
    private val wheelColors = arrayListOf(
        Color.parseColor("#FCFBF9"),
        Color.parseColor("#2A92FD"),
        Color.parseColor("#FC71B7"),
        Color.parseColor("#FCFBF9"),
        Color.parseColor("#2A92FD"),
        Color.parseColor("#FC71B7"),
        Color.parseColor("#FCC946"),
    )

    /**
     * The reward list last drawn on the wheel, kept so the same list is not rebuilt twice.
     */
    internal var currentRewards: List<Int> = emptyList()

    // remaining spins left for the user
    internal var remainingSpins = 0

    // daily count of rewarded video spins
    internal var dailySpinCount = 0

    /**
     * Read only when dismissing: a positive value makes the host activity get a dismissal
     * callback.
     */
    internal var pendingSpins = 0
    /**
     * Passed to the host when showing a rewarded video so the ad is shown for this placement.
     */
    private val adPlacement = RewardedVideoPlacement.SOLITAIRE_RV_WHEEL

    /**
     * Drives button and loading-mask state in updateUiState; only IDLE accepts taps.
     */
    internal enum class SpinState {
        IDLE,
        WATCH_RV,
        SPINNING,
        SHOWING_RESULT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_lucky_wheel, container, false)

        // every view of the layout is required; the first missing one is reported
        fun <T : View> findRequiredView(id: Int): T =
            view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val backgroundImage = findRequiredView<ImageView>(R.id.ui_background_image)
        val crown = findRequiredView<ImageView>(R.id.ui_crown)
        val loadingMask = findRequiredView<ConstraintLayout>(R.id.uiLoadingMask)
        val luckyWheel = findRequiredView<LuckyWheelView>(R.id.uiLuckyWheel)
        val banner = findRequiredView<ImageView>(R.id.uiLuckyWheelBanner)
        val border = findRequiredView<ImageView>(R.id.uiLuckyWheelBorder)
        val center = findRequiredView<ImageView>(R.id.ui_lucky_wheel_center)
        val dismissButton = findRequiredView<ImageView>(R.id.uiLuckyWheelDismissButton)
        val pointer = findRequiredView<ImageView>(R.id.uiLuckyWheelPointer)
        val shiningLight = findRequiredView<ImageView>(R.id.uiLuckyWheelShiningLight)
        val spinButton = findRequiredView<ConstraintLayout>(R.id.ui_spin_button)
        val adIcon = findRequiredView<ImageView>(R.id.ui_spin_button_ad_icon)
        val spinButtonBackground = findRequiredView<ImageView>(R.id.ui_spin_button_background)
        val spinButtonTextImage = findRequiredView<ImageView>(R.id.ui_spin_button_text_image)

        // The layout root must be a ConstraintLayout; any other root fails here with a
        // ClassCastException.
        val rootView = view as ConstraintLayout
        binding = LuckyWheelBinding(
            rootView,
            backgroundImage,
            crown,
            loadingMask,
            luckyWheel,
            banner,
            border,
            center,
            dismissButton,
            pointer,
            shiningLight,
            spinButton,
            adIcon,
            spinButtonBackground,
            spinButtonTextImage
        )
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed views, and every later binding?. access
        // becomes a no-op.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // dialog is null when the fragment is not shown as a dialog, and then the window setup is
        // skipped.
        val dialog = this.dialog ?: return
        dialog.window?.apply {
            // No dim and a transparent background let the fragment's own background image fill the
            // whole screen.
            setDimAmount(0f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Firebase.analytics.logEvent("show_lucky_wheel", null)

        // The player's last known wheel state is shown first, and a successful ad spin later
        // replaces it with the items from the reward result.
        getHostWheel()?.gcHelper?.playerStatus?.let { playerStatus ->
            remainingSpins = playerStatus.rewardedVideoWheelLeft
            dailySpinCount = playerStatus.rewardedVideoWheelCountDaily
            applyRewards(playerStatus.rewardedVideoWheelItems)
        }

        binding?.luckyWheel?.setWheelBackgroundWheel(Color.parseColor("#0B178D"))
        binding?.luckyWheel?.itemsImagePadding = 0
        // Each image load is posted as a Runnable to its view's message queue, so it runs later on
        // the UI thread rather than during onViewCreated.
        binding?.shiningLight?.let { it.post(ImageLoadTask(R.drawable.lucky_wheel_light, it)) }
        binding?.border?.let { it.post(ImageLoadTask(R.drawable.lucky_wheel_boarder, it)) }
        binding?.banner?.let { it.post(ImageLoadTask(R.drawable.lucky_wheel_title, it)) }
        binding?.center?.let { it.post(ImageLoadTask(R.drawable.lucky_wheel_center, it)) }
        binding?.pointer?.let { it.post(ImageLoadTask(R.drawable.lucky_wheel_pointer, it)) }
        binding?.backgroundImage?.let { it.post(ImageLoadTask(R.drawable.lucky_wheel_fragment_background, it)) }
        binding?.crown?.let { it.post(ImageLoadTask(R.drawable.lucky_wheel_crown, it)) }
        binding?.dismissButton?.let { it.post(ImageLoadTask(R.drawable.lucky_wheel_dismiss_button, it)) }
        binding?.spinButtonBackground?.let { it.post(ImageLoadTask(R.drawable.lucky_wheel_spin_button, it)) }
        binding?.adIcon?.let { it.post(ImageLoadTask(R.drawable.lucky_wheel_ad_icon, it)) }
        binding?.spinButtonTextImage?.let { it.post(ImageLoadTask(R.drawable.lucky_wheel_spin_button_text, it)) }


        binding?.dismissButton?.apply {
            setOnClickListener(DismissClickListener(this@LuckyWheelFragment))
            setOnTouchListener(ScaleTouchListener())
        }

        binding?.spinButton?.apply {
            setOnClickListener(SpinClickListener(this@LuckyWheelFragment))
            setOnTouchListener(ScaleTouchListener())
        }

        binding?.shiningLight?.run {
            visibility = View.GONE
            visibility = View.VISIBLE
            // Rotates around the view's own centre; 36000 ms per turn is 10 degrees per second, at
            // a constant speed forever.
            startAnimation(RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F).apply {
                duration = 36000
                repeatCount = Animation.INFINITE
                interpolator = LinearInterpolator()
            })
        }
    }

    private fun applyRewards(rewards: List<Int>) {
        // List equality compares contents, so an identical reward list leaves the wheel untouched.
        if (rewards == currentRewards) return

        // Returns before currentRewards is set, so a call made without a context is retried on the
        // next call.
        val context = this.context ?: return
        // Example: the reward at index 8 takes wheelColors[8 % 7], the second colour. Text is
        // white on colours with luminance below 0.5, otherwise dark.
        val wheelRewards = rewards.mapIndexed { index, value ->
            val wheelColor = wheelColors[index % 7]
            val isDarkColor = ColorUtils.calculateLuminance(wheelColor) < 0.5
            val textColor = if (isDarkColor) {
                context.resources.getColor(R.color.white)
            } else {
                context.resources.getColor(R.color.text_black)
            }

            LuckyWheelView.WheelItem(
                wheelColor,
                R.drawable.gem,
                value.toString(),
                textColor
            )
        }

        binding?.luckyWheel?.wheelItems = wheelRewards

        // Stored only after the wheel has been given the new items.
        currentRewards = rewards
    }

    internal fun updateUiState(state: SpinState) {
        binding?.apply {
            // Both buttons stay disabled in WATCH_RV, SPINNING and SHOWING_RESULT, so a spin
            // cannot start and the dialog cannot be closed mid-spin. The mask appears only while
            // an ad is being prepared.
            spinButton.isEnabled = state == SpinState.IDLE
            dismissButton.isEnabled = state == SpinState.IDLE
            loadingMask.visibility = if (state == SpinState.WATCH_RV) View.VISIBLE else View.GONE
        }
    }

    /**
     * Null when the fragment is detached or the host is another activity type; every caller then
     * stops.
     */
    internal fun getHostWheel(): BaseActivityWithPopups? = activity as? BaseActivityWithPopups

    private class DismissClickListener(private val fragment: LuckyWheelFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.dismissAndNotify()
        }
    }

    private class SpinClickListener(private val fragment: LuckyWheelFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            Firebase.analytics.logEvent("click_lucky_wheel_spin", null)
            fragment.onSpinClick()
        }
    }

    companion object {

        const val DEFAULT_INDEX = 0

        /**
         * Returns the won item from the host's ad reward call, or null when no ad can be shown,
         * the host is missing, or the result is not a success. A daily spin (dailySpinCount of
         * zero or less) is tried even without a ready ad. Any other spin needs a ready ad. On
         * success the UI is left in WATCH_RV, and the caller sets the next state.
         */
        internal suspend fun LuckyWheelFragment.watchAdAndSpin(): Int? {
            val activityWithPopups = getHostWheel() ?: return null
            val isDailyAdSpin = dailySpinCount <= 0

            // Returns before touching the UI, so an ad-less non-daily spin leaves the state
            // unchanged.
            if (!activityWithPopups.isRewardedReady() && !isDailyAdSpin) return null

            updateUiState(SpinState.WATCH_RV)
            if (!activityWithPopups.isRewardedReady() && isDailyAdSpin) {
                // A daily spin with no ad ready waits three seconds behind the loading mask before
                // asking the host for a reward.
                delay(3_000)
            }

            val wheelItemsResult = activityWithPopups.displayRvAndGetReward(adPlacement, isDailyAdSpin)
            Log.d("LuckyWheelFragment", "WatchRv ${wheelItemsResult?.status}, ${wheelItemsResult?.playerStatus}, ${wheelItemsResult?.rewardedVideoWheelResult}")
            // Only the exact status string "SUCCESS" counts; a null result or any other status
            // resets to IDLE and shows a toast.
            if (wheelItemsResult != null && wheelItemsResult.status == "SUCCESS") {
                wheelItemsResult.playerStatus?.let { playerStatus ->
                    dailySpinCount = playerStatus.rewardedVideoWheelCountDaily
                    remainingSpins = playerStatus.rewardedVideoWheelLeft

                    applyRewards(playerStatus.rewardedVideoWheelItems)
                }
                // May still be null if the result carries no wheel outcome.
                return wheelItemsResult.rewardedVideoWheelResult?.itemWon
            }

            updateUiState(SpinState.IDLE)
            makeToast(R.string.fennetia_message_oops)

            return null
        }

        internal fun LuckyWheelFragment.onSpinClick() {
            val activityWithPopups = getHostWheel() ?: return
            when {
                // The when has no else branch; a passed check falls through to the launch below.
                remainingSpins <= 0 -> {
                    Log.d("LuckyWheelFragment", "Can't spin because remaining count $remainingSpins <= 0")
                    return
                }
                // Example: dailySpinCount 2 with no ad ready shows a toast, while dailySpinCount 0
                // continues as a daily spin.
                !activityWithPopups.isRewardedReady() && dailySpinCount > 0 -> {
                    makeToast(R.string.message_ad_not_available)
                    Log.d("LuckyWheelFragment", "Can't spin because no RV available. dailySpinCount=$dailySpinCount")
                    return
                }
            }

            // Launched on the fragment's lifecycle scope, so the spin coroutine is cancelled when
            // the fragment is destroyed.
            lifecycleScope.launch(Dispatchers.Main) { watchRvAndSpin() }
        }

        internal fun LuckyWheelFragment.dismissAndNotify() {
            dismiss()
            if (pendingSpins > 0) {
                val hostWheelActivity = getHostWheel()
                // The callback runs on the host activity's own lifecycle scope, not the
                // fragment's. MainActivity gets leaveMainActivity, GameActivity gets
                // onWheelDismissed, and any other host gets nothing.
                if (hostWheelActivity is MainActivity) {
                    hostWheelActivity.lifecycleScope.launch { leaveMainActivity(hostWheelActivity) }
                } else if (hostWheelActivity is GameActivity) {
                    hostWheelActivity.lifecycleScope.launch { hostWheelActivity.onWheelDismissed() }
                }
            }
        }
    }
}
