/*
 * Shows the seconds left of an image dialog's minimum display time on a label, ticking every 100
 * ms. When it ends, the label reads "X", its layout gets a CloseClickListener, and handlePress
 * runs if autoRedirect is set.
 */
package app.iaa

import android.content.Context
import android.os.CountDownTimer
import android.widget.FrameLayout
import android.widget.TextView
import app.info.AppLinks

class CloseCountdownTimer(
	private val view: TextView,
	private val layout: FrameLayout,
	private val dialog: ImageIaaDialog,
	private val context: Context,
	private val action: AppLinks.DeepLinkWebClient?,

	millisInFuture: Long
) : CountDownTimer(millisInFuture, 100) {

	override fun onTick(millisUntilFinished: Long) {
		// This is ceiling division, so 1001 ms shows 2 and 1000 ms shows 1.
		val second = (millisUntilFinished + 1000 - 1) / 1000
		view.text = second.toString()
	}

	override fun onFinish() {
		view.text = "X"
		layout.setOnClickListener(CloseClickListener(dialog))

		if (dialog.parameters.autoRedirect) {
			dialog.handlePress(context, action)
		}
	}
}
