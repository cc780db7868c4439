/*
 * Logs an analytics event, then builds a reward dialog that shows the won amount and cannot be
 * cancelled, and suspends until the dialog closes. hasMoreSpin decides whether the main button
 * asks to spin again, with the ad icon, or claims the reward. A "positive" result logs a second
 * event and starts another spin; any other result dismisses the wheel and notifies.
 */
package app.luckywheel

import android.content.Context
import androidx.core.view.isVisible
import app.gc.GameDialog
import app.luckywheel.LuckyWheelFragment.Companion.dismissAndNotify
import app.luckywheel.LuckyWheelFragment.Companion.onSpinClick
import app.ui.ConditionalPositiveClickListener
import app.ui.DialogCloseClickListener
import app.ui.ImageLoadTask
import app.ui.ScaleTouchListener
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import free.solitaire.card.games.jp.R
import free.solitaire.card.games.jp.databinding.DialogSpinRewardBinding

suspend fun LuckyWheelFragment.showSpinResultDialog(context: Context, spinResultAmount: Int, hasMoreSpin: Boolean) {
    Firebase.analytics.logEvent("show_lucky_wheel_result", null)
    GameDialog(context).apply dialog@{
        customContentView = DialogSpinRewardBinding.inflate(
            layoutInflater
        ).apply {
            // Each image loads through a task posted to its own view, so it runs later on that
            // view's UI thread.
            uiBackgroundImage.post(
                ImageLoadTask(
                    R.drawable.lucky_wheel_result_dialog_background,
                    uiBackgroundImage
                )
            )
            uiDismissButton.post(
                ImageLoadTask(
                    R.drawable.lucky_wheel_dismiss_button,
                    uiDismissButton
                )
            )
            uiDismissButton.setOnClickListener(DialogCloseClickListener(this@dialog))
            uiDismissButton.setOnTouchListener(ScaleTouchListener())
            uiAmount.text = spinResultAmount.toString()
            uiSpinAgain.isVisible = hasMoreSpin
            uiButtonImage.post(
                ImageLoadTask(
                    R.drawable.lucky_wheel_spin_button,
                    uiButtonImage
                )
            )
            uiButtonText.setText(if (hasMoreSpin) R.string.button_dialog_spin_reward_ask_spin_again else R.string.button_dialog_spin_reward_claim)
            uiButton.setOnClickListener(ConditionalPositiveClickListener(hasMoreSpin, this@dialog))
            uiButton.setOnTouchListener(ScaleTouchListener())
            uiAdIcon.post(
                ImageLoadTask(
                    R.drawable.lucky_wheel_ad_icon,
                    uiAdIcon
                )
            )
            // Shown or hidden together with uiSpinAgain, so the ad icon appears only when another
            // spin is offered.
            uiAdIcon.isVisible = hasMoreSpin
        }.root
        // Back presses and outside taps don't close the dialog, so it can only be closed through
        // its own controls.
        setCancelable(false)
        // Suspends until the dialog returns a result string; any value other than "positive" is
        // handled as a close.
        when (showAndAwait()) {
            "positive" -> {
                Firebase.analytics.logEvent("click_lucky_wheel_spin_again", null)
                onSpinClick()
            }

            else -> {
                dismissAndNotify()
            }
        }
    }
}
