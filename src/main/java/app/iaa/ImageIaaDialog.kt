/*
 * Builds an image ad dialog from an ImageIaaConfig: it sizes the dialog to 90% of the screen
 * width, colors the buttons from the config and loads the image with Picasso. The dialog appears
 * only after the image loads, when ImageLoadCallback shows it and may start the close countdown
 * through startCountdown. Pressing accept logs the press, opens the market URL and dismisses the
 * dialog. The timer field holds the running countdown, and ImageLoadCallback cancels it if showing
 * fails.
 */
package app.iaa

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.util.Log
import android.util.TypedValue
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.info.AppLinks
import com.squareup.picasso.Picasso
import free.solitaire.card.games.jp.R

class ImageIaaDialog(val parameters: ImageIaaConfig) : IaaDialogHandler() {

	@JvmField
	var timer: CountDownTimer? = null

	override fun show(context: Context, options: Options) {
		dismissDialog()


		val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
		val width: Int = if (windowManager != null) {
			val display = windowManager.defaultDisplay
			val size = Point()
			display.getSize(size)
			val width = size.x
			// Example: a 1080 px wide display gives 972 px, which is used for the bottom layout
			// width and the image resize. A width of zero (no window manager) returns without
			// showing.
			width * 90 / 100
		} else {
			Log.e("ImageIaa", "context windowManager is null")
			0
		}

		if (width == 0) {
			return
		}

		dialog = Dialog(context)
		dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
		dialog!!.setContentView(R.layout.image_iaa_dialog)
		val alertDialogWindow = dialog!!.window
		if (alertDialogWindow == null) {
			Log.e("ImageIaa", "alertDialog window is null")
			return
		}
		alertDialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
		alertDialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
		alertDialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		dialog!!.setCancelable(false)

		val cancelFl = dialog!!.findViewById<FrameLayout>(R.id.cancel_button_fl)
		val imageView = dialog!!.findViewById<ImageView>(R.id.image)
		if (dialog != null) {
			val ll = dialog!!.findViewById<LinearLayout>(R.id.ll)
			if (ll != null) {
				val height = context.resources.getDimensionPixelSize(R.dimen.iaa_image_dialog_bottom_layout_height)
				ll.layoutParams = LinearLayout.LayoutParams(width, height)
			}
		}

		if (dialog != null) {
			val okBtn = dialog!!.findViewById<TextView>(R.id.ok_button)
			if (okBtn != null) {

				// Any other value, null included, falls back to a normal typeface.
				val textStyle = when (parameters.acceptBtnTextStyle) {
					"bold" -> Typeface.BOLD
					"italic" -> Typeface.ITALIC
					"bold_italic" -> Typeface.BOLD_ITALIC
					else -> Typeface.NORMAL
				}

				okBtn.text = parameters.acceptBtnText
				// Color.parseColor throws IllegalArgumentException for a string it cannot parse,
				// and that exception propagates out of show.
				okBtn.setTextColor(Color.parseColor(parameters.acceptBtnTextColor))
				okBtn.setTypeface(okBtn.typeface, textStyle)

				// 0 is the parser's default when no size is given, and it keeps the layout's size.
				if (parameters.acceptBtnTextSize != 0) {
					okBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, parameters.acceptBtnTextSize.toFloat())
				}

				// Only a GradientDrawable background gets recolored; any other background is left
				// as it is.
				val okBtnBg = okBtn.background as? GradientDrawable
				if (okBtnBg != null) {
					okBtnBg.setColor(Color.parseColor(parameters.acceptBtnBgColor))
				}

				val okListener = LaunchOptionsClickListener(this, context, options)
				okBtn.setOnClickListener(okListener)
			}
		}

		if (dialog != null) {
			val cancelBtn = dialog!!.findViewById<TextView>(R.id.cancel_button)
			if (cancelBtn != null) {
				cancelBtn.setTextColor(Color.parseColor(parameters.cancelBtnTextColor))
			}
		}

		val cancelBtnBg = cancelFl.background as? GradientDrawable
		if (cancelBtnBg != null) {
			cancelBtnBg.setColor(Color.parseColor(parameters.cancelBtnBgColor))
		}

		val imageListener = ContextOptionsClickListener(this, context, options)
		imageView.setOnClickListener(imageListener)

		ActionLogUtil.logAction(context, "loadIAA", parameters.iaaParams)

		val callback = ImageLoadCallback(context = context, dialog = this, options = options, layout = cancelFl)

		// resize(width, 0) scales the image to the dialog width and keeps its aspect ratio. The
		// corner radius is 6 dp in pixels, for example 18 px at density 3.
		Picasso.get()
				.load(parameters.imageUrl)
				.transform(RoundedTransformation(radius = (6 * context.resources.displayMetrics.density).toInt(), margin = 0))
				.resize(width, 0)
				.into(imageView, callback)
	}


	/**
	 * Uses the given handler or a new DeepLinkWebClient. The context is cast to Activity, and a
	 * missing target activity is only logged, with the dialog still dismissed afterwards.
	 */
	fun handlePress(context: Context, urlHandler: AppLinks.DeepLinkWebClient?) {
		ActionLogUtil.logAction(context, "pressButton", parameters.iaaParams)

		try {
			(urlHandler ?: AppLinks.DeepLinkWebClient()).handleUrl(context as Activity, parameters.marketUrl)
		} catch (e: ActivityNotFoundException) {
			e.printStackTrace()
		}

		dismissDialog()
	}

	companion object {
		/**
		 * Returns quietly if the dialog or either cancel view is gone. Otherwise it starts a
		 * countdown of minDisplayDuration milliseconds, stores it in timer, and then sets the
		 * dismiss listener.
		 */
		fun startCountdown(imageDialog: ImageIaaDialog, context: Context, urlHandler: AppLinks.DeepLinkWebClient?) {
			
			val textView = imageDialog.dialog?.findViewById<TextView>(R.id.cancel_button) ?: return
			val clickLayout = imageDialog.dialog?.findViewById<FrameLayout>(R.id.cancel_button_fl) ?: return
			val minDisplayDuration = imageDialog.parameters.minDisplayDuration.toLong()

			imageDialog.timer = CloseCountdownTimer(textView, clickLayout, imageDialog, context, urlHandler, minDisplayDuration).also { it.start() }

			val listener = DismissTimerListener(imageDialog)
			imageDialog.dialog?.setOnDismissListener(listener)
		}
	}
}
