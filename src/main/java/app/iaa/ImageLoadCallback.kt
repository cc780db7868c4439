/*
 * Picasso callback that shows the image dialog only once the image has loaded. It starts the
 * countdown when a minimum display duration is set, and otherwise attaches a cancel listener right
 * away.
 */
package app.iaa

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import com.squareup.picasso.Callback

class ImageLoadCallback(
	private val context: Context,
	private val dialog: ImageIaaDialog,
	private val options: IaaDialogHandler.Options,
	private val layout: FrameLayout
) : Callback.EmptyCallback() {

	override fun onSuccess() {
		// The context must be an Activity; if it is finishing or destroyed, nothing is shown.
		val activity = context as Activity?
		if (activity!!.isFinishing || activity.isDestroyed) return

		try {
			if (dialog.parameters.minDisplayDuration != -1) {
				ImageIaaDialog.startCountdown(dialog, context, options.urlHandler)

			} else {

				layout.setOnClickListener(CancelClickListener(dialog))
			}

			dialog.dialog?.show()

			ActionLogUtil.logAction(context, "showIAA", dialog.parameters.iaaParams)
		} catch (e: Exception) {
			// Any failure while showing stops and clears a timer that may already be running.
			dialog.timer?.cancel()
			dialog.timer = null
			e.printStackTrace()
		}
	}

}
