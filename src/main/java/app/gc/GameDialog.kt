/*
 * Builds a dialog from one fixed layout whose views are bound into ProfileEditBinding, with
 * setters that fill a title, HTML content and a positive button. showAndAwait suspends the caller
 * until the dialog closes and returns dialogResult. onCreate installs the content and window
 * settings, and onStart plays a scale-and-fade entrance. Every dismissal runs through
 * selfDestruct, which closes the window, resumes the waiting coroutine once, and can log the
 * result to two analytics services.
 */
package app.gc

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import app.ui.binding.ProfileEditBinding
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import free.solitaire.card.games.jp.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

open class GameDialog(context: Context) : Dialog(context) {
    /**
     * Prefix of the analytics event name, so the default gives "GameDialog_result".
     */
    var dialogTag = "GameDialog"
    val binding: ProfileEditBinding
    /**
     * Must be set before the first show() to take effect, because onCreate reads it once.
     */
    var customContentView: View? = null
    /**
     * Set only by showAndAwait, and nulled after it is resumed so a second dismiss cannot resume
     * it again.
     */
    private var continuation: Continuation<String>? = null
    private val scope = MainScope()
    /**
     * Value returned by showAndAwait and logged on dismissal; it stays "none" unless a caller sets
     * it or cancel() writes "cancel".
     */
    var dialogResult = "none"
    /**
     * When true, selfDestruct sends dialogResult as an analytics event.
     */
    var logResult = false

    init {
        // Inflated without a parent, so the window size is set later in onCreate instead.
        val view = layoutInflater.inflate(R.layout.dialog_gc_default, null, false)
        // Every bound view is required; a missing one fails with its resource name
        fun <T : View> requireView(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
        // The layout root must be a ConstraintLayout or this cast throws, and the arguments must
        // follow the binding constructor's order.
        binding = ProfileEditBinding(view as ConstraintLayout,
            requireView(R.id.uiDialogButtonNegative),
            requireView(R.id.uiDialogButtonPositive),
            requireView(R.id.uiDialogContainer),
            requireView(R.id.uiDialogContent),
            requireView(R.id.uiDialogDismissButton),
            requireView(R.id.uiDialogEditText),
            requireView(R.id.uiDialogImage),
            requireView(R.id.uiDialogLoading),
            requireView(R.id.uiDialogScrollView),
            requireView(R.id.uiDialogTitle),
            requireView(R.id.uiSpaceHelper))
    }

    /**
     * show() runs first and the continuation is stored after it; selfDestruct later resumes it
     * with dialogResult.
     */
    suspend fun showAndAwait(): String = suspendCoroutine { cont ->
        show()
        continuation = cont
    }

    fun setTitleText(title: String) {
        // Parsed as HTML in compact mode, so tags such as bold render instead of showing as text.
        binding.errorText.text = HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_COMPACT)
        binding.errorText.visibility = View.VISIBLE
    }

    fun setContentText(content: String) {
        binding.labelText.text = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_COMPACT)
        // Lets links in the HTML content be tapped.
        binding.labelText.movementMethod = LinkMovementMethod.getInstance()
        binding.labelText.visibility = View.VISIBLE
    }

    fun setPositiveButtonText(buttonText: String) {
        binding.descriptionText.text = buttonText
        binding.descriptionText.visibility = View.VISIBLE
    }

    fun setPositiveClickListener(onClick: () -> Unit) {
        // The lambda does not close the dialog by itself, so it must call dismiss if the dialog
        // should close.
        binding.descriptionText.setOnClickListener(ActionClickListener(onClick))
        binding.descriptionText.visibility = View.VISIBLE
    }

    fun animateEntrance() {
        // A customContentView assigned before showing is animated instead of the inflated layout.
        val view = customContentView ?: binding.rootLayout
        // Grows from 5% to full size while fading in, over 300 ms.
        ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat("scaleX", 0.05f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 0.05f, 1f),
            PropertyValuesHolder.ofFloat("alpha", 0.05f, 1f)
        ).apply {
            duration = 300
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // Elevation is applied only once the animation ends, on both views.
                    val elevation = context.resources.getDimension(R.dimen.elevation_list_item_default)
                    binding.contentLayout.elevation = elevation
                    binding.avatarImage.elevation = elevation
                }
            })
            start()
        }
    }

    fun dismissWithAnimation() {
        // The reverse of the entrance, always on binding.rootLayout; dismiss runs only after the
        // 300 ms end, so the dialog stays open until then.
        ObjectAnimator.ofPropertyValuesHolder(
            binding.rootLayout,
            PropertyValuesHolder.ofFloat("scaleX", 1f, 0.05f),
            PropertyValuesHolder.ofFloat("scaleY", 1f, 0.05f),
            PropertyValuesHolder.ofFloat("alpha", 1f, 0.05f)
        ).apply {
            duration = 300
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    dismiss()
                }
            })
            start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because a window feature cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A customContentView set before show() replaces the inflated layout as content.
        setContentView(customContentView ?: binding.rootLayout)
        window?.let {
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // The second call replaces the first, so the keyboard shows only if inputField was
            // already visible when the dialog was first created.
            if (binding.inputField.visibility == View.VISIBLE) {
                it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            } else {
                it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
            // A transparent window lets only the layout's own background show, at full width and
            // content height.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onStart() {
        // Runs on every start, so the entrance plays again each time the dialog is shown.
        animateEntrance()
        super.onStart()
    }

    /**
     * Sends resource titles to the layout's title view, since the window has no title bar.
     */
    override fun setTitle(titleId: Int) {
        val title = context.getString(titleId)
        setTitleText(title)
    }

    override fun cancel() {
        // Set before super.cancel(), which dismisses and so reaches selfDestruct, so the awaiting
        // caller receives "cancel".
        dialogResult = "cancel"
        super.cancel()
    }

    private fun selfDestruct() {
        // If super.dismiss throws, one of the caught exceptions skips the resume and the logging
        // below.
        try {
            this.scope.cancel()
            super.dismiss()
            // For example, a dialog cancelled while awaited resumes its caller with "cancel".
            this.continuation?.let {
                it.resume(this.dialogResult)
                this.continuation = null
            }
            if (logResult) {
                val context = context
                // With the default tag and a cancel, this logs "GameDialog_result" with
                // dialog_result set to "cancel".
                val tag = "${this.dialogTag}_result"
                val bundle = Bundle()
                bundle.putString("dialog_result", dialogResult)
                FirebaseAnalytics.getInstance(context).logEvent(tag, bundle)
                AppEventsLogger.newLogger(context).logEvent(tag, bundle)
                Log.d("EventLogManager", "log event $tag, $bundle")
            }
        } catch (ex: IllegalArgumentException) {
            Log.e("UtilsV4", "$ex")
        } catch (ex: IllegalStateException) {
            Log.e("UtilsV4", "$ex")
        }
    }

    /**
     * Every close, including the one inside Dialog.cancel and the one from DismissClickListener,
     * goes through selfDestruct.
     */
    override fun dismiss() = selfDestruct()
}
