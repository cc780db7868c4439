/*
 * Runs when the wheel stops: it switches to the result state, decides whether to offer another
 * spin, and opens the result dialog.
 */
package app.luckywheel

import androidx.lifecycle.lifecycleScope
import app.calvenex.coroutines.BaseActivityWithPopups
import kotlinx.coroutines.launch

class SpinFinishedCallback(
    private val fragment: LuckyWheelFragment,
    private val activity: BaseActivityWithPopups,
    private val amount: Int
) : () -> Unit {
    override fun invoke() {
        fragment.updateUiState(LuckyWheelFragment.SpinState.SHOWING_RESULT)
        // && binds before ||, so a daily count at or below zero is enough on its own to offer
        // another spin.
        val hasMoreSpin = (fragment.getHostWheel()?.isRewardedReady()
            ?: false) && fragment.remainingSpins > 0 || fragment.dailySpinCount <= 0
        fragment.lifecycleScope.launch {
            fragment.showSpinResultDialog(activity, amount, hasMoreSpin)
        }
    }

}
