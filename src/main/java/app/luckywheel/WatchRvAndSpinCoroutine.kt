package app.luckywheel

import android.animation.ObjectAnimator
import android.util.Log
import android.view.animation.DecelerateInterpolator
import app.luckywheel.LuckyWheelFragment.Companion.watchAdAndSpin

suspend fun LuckyWheelFragment.watchRvAndSpin() {
    val amount = watchAdAndSpin() ?: run {
        updateUiState(LuckyWheelFragment.SpinState.IDLE)
        return
    }
    // Credited before the animation, so the early returns below still keep the amount.
    pendingSpins += amount
    val hostWheel = getHostWheel() ?: return
    updateUiState(LuckyWheelFragment.SpinState.SPINNING)
    val wheelView = binding?.luckyWheel ?: return
    // -1 when the amount is not on the wheel, which falls through to the error log below; the
    // prize is then shown without a turn.
    val target =
        currentRewards.indexOfFirst { item -> item == amount }
    val onWheelFinished = SpinFinishedCallback(this, hostWheel, amount)
    Log.d("LuckyWheelView", "rotateWheelToTarget: target = $target")
    val segmentCount = wheelView.wheelItems.size
    if (segmentCount == 0) return onWheelFinished()
    if (target < segmentCount && target >= 0) {
        // Ten full turns, ending with the middle of the target segment under the pointer
        val segmentStart = 360f / wheelView.wheelItems.size * target
        // E.g. 8 segments, target 2: segmentStart 90, rotation 270 - (22.5 + 90 - 90) = 247.5.
        val targetRotation = 270 - (360f / wheelView.wheelItems.size / 2 + segmentStart + -90f)
        // Starts from the current angle within one turn, so the wheel never spins back through
        // earlier turns.
        ObjectAnimator.ofFloat(wheelView, "rotation", wheelView.rotation % 360, targetRotation + 3600f).apply {
            duration = 5000L
            interpolator = DecelerateInterpolator(1f)
            addListener(WheelAnimatorListener(wheelView, onWheelFinished))
            start()
        }
    } else {
        Log.e("UtilsV4", IndexOutOfBoundsException("Lucky wheel's target out of bound").toString())
        onWheelFinished()
    }
}
