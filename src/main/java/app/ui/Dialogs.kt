/*
 * Context extensions that build and configure a GameDialog and return it unshown, leaving the call
 * to show() to the caller. The back-to-GC and unlimited-undo dialogs fill GameDialog's own binding
 * and record a dialogResult string under a dialogTag with logResult turned on. The watch-video and
 * GC-promote dialogs inflate their own layouts and install them through customContentView. The
 * promote dialog also logs its events to Firebase Analytics and the Facebook AppEventsLogger and
 * stores when it was built, and both GC dialogs lead out through ViewUtils.openApp.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.core.view.isVisible
import app.ui.binding.ToolbarBinding
import app.gc.CallbackClickListener
import app.gc.DismissClickListener
import app.gc.GameDialog
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.picasso.Picasso
import free.solitaire.card.games.jp.R

/**
 * Tapping positive opens the package passed to ViewUtils.openApp. Touches outside the dialog do
 * not dismiss it.
 */
fun Context.createBackToGcDialog(): GameDialog {
    return GameDialog(this).apply {
        // dialogTag names this dialog and logResult is turned on. Only the positive listener below
        // sets dialogResult.
        this.dialogTag = "BackToGcDialog"
        this.logResult = true
        // These dp values become pixels. At a density of 2.0 the image is 250 x 200 px.
        val imageWidth = (context.resources.displayMetrics.density * 125).toInt()
        val imageHeight = (context.resources.displayMetrics.density * 100).toInt()
        binding.image.apply {
            layoutParams.width = imageWidth
            layoutParams.height = imageHeight
            isVisible = true
            // fit() scales the image to the view's size, which the layout params above set.
            Picasso.get()
                .load(R.drawable.img_treasure_unlock)
                .fit()
                .into(this)
        }
        binding.avatarImage.isVisible = true
        // The avatar image is shown and given a DismissClickListener bound to this dialog.
        binding.avatarImage.setOnClickListener(DismissClickListener(true, this))
        setTitle(R.string.title_dialog_back_to_gc)
        setContentText(context.getString(R.string.content_dialog_back_to_gc))
        // descriptionText is reused to display the positive-button label string and is made
        // visible.
        binding.descriptionText.apply {
            setText(R.string.button_dialog_back_to_gc_positive)
            isVisible = true
        }
        // This listener sets the result and opens the other app but does not call
        // dismissWithAnimation itself, unlike the undo dialog's positive listener.
        setPositiveClickListener {
            dialogResult = "positive"
            // openApp is an extension declared inside ViewUtils, so ViewUtils.run brings it into
            // scope with this Context as receiver.
            ViewUtils.run { this@createBackToGcDialog.openApp("app.member.center.jp") }
        }
        setCanceledOnTouchOutside(false)
        // The listener runs each time the dialog is shown, not when it is built.
        setOnShowListener(BackToGcDialogCounter(this@createBackToGcDialog))
    }
}

/**
 * Each outcome is passed to onResult as "positive", "negative" or "pass". "pass" is sent when the
 * countdown runs out before either button is tapped.
 */
fun Context.createWatchVideoDialog(
    title: String,
    content: String,
    videoButton: String,
    negativeButton: String,
    seconds: Long,
    onResult: (String) -> Unit
): GameDialog {
    return GameDialog(this).apply {
        // A separate ToolbarBinding is inflated from the dialog's own inflater and becomes the
        // content below. GameDialog's default binding is not touched here.
        val binding = ToolbarBinding.inflate(layoutInflater)
        binding.webRvRequestTitle.text = title
        binding.webRvRequestContentTv.text = content
        binding.dialogNegativeButtonText.text = negativeButton
        binding.dialogPositiveButtonText.text = videoButton

        // The countdown starts as soon as the dialog is built, not when it is shown.
        val timer = object : CountDownTimer(seconds * 1000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds left are rounded down, so 4,999 ms shows "04".
                binding.webRvRequestTimerTv.text = String.format("%02d 秒後にプレイ可能", (millisUntilFinished / 1000).toInt())
            }

            // With seconds of 0 or less, CountDownTimer.start calls onFinish at once, inside this
            // builder, so onResult gets "pass" before the buttons and the dismiss listener are
            // set.
            override fun onFinish() {
                onResult("pass")
                dismissWithAnimation()
                cancel()
            }
        }.also { it.start() }

        // onResult runs before dismissWithAnimation, so the callback has the result while the
        // dialog is still on screen.
        binding.dialogPositiveButton.setOnClickListener {
            onResult("positive")
            dismissWithAnimation()
        }
        binding.dialogNegativeButton.setOnClickListener {
            onResult("negative")
            dismissWithAnimation()
        }
        // Stopping the timer on every dismissal keeps onFinish from sending "pass" after a button
        // has already reported a result.
        setOnDismissListener { timer.cancel() }
        customContentView = binding.root
        // Back press and outside touch are blocked, so only the buttons or the timer close it.
        setCancelable(false)
    }
}

fun Context.createGcPromoteDialog(): GameDialog {
    return GameDialog(this).apply {
        // The same empty Bundle goes to both loggers and to the log line.
        val showBundle = Bundle()
        // The show event is logged and its time stored when the dialog is built, before it is
        // shown.
        FirebaseAnalytics.getInstance(this@createGcPromoteDialog).logEvent("dialog_gc_promote_show", showBundle)
        AppEventsLogger.newLogger(this@createGcPromoteDialog).logEvent("dialog_gc_promote_show", showBundle)
        Log.d("EventLogManager", "log event dialog_gc_promote_show, $showBundle")
        // core-ktx edit commits through apply() by default, so the write is asynchronous and its
        // outcome is not checked.
        getSharedPreferences("GameCenterRelated", Context.MODE_PRIVATE).edit {
            // The stored time is in milliseconds since the epoch.
            putLong("ShowGcPromoteDialogTimestamps", System.currentTimeMillis())
        }

        // With a null parent, the root's XML layout attributes get no LayoutParams until the view
        // is attached to a parent.
        val view = layoutInflater.inflate(R.layout.dialog_gc_promote, null, false)
        val container = view.findViewById<LinearLayout>(R.id.uiDialogContainer)
        val dismissButton = view.findViewById<ImageView>(R.id.uiDialogDismissButton)
        val scrollView = view.findViewById<ScrollView>(R.id.uiDialogSv)
        val promoteButton = view.findViewById<TextView>(R.id.uiGcPromoteButton)
        val giftImage = view.findViewById<ImageView>(R.id.ui_gift_image)
        // Every view of the layout is required; report the first one that is missing.
        if (container == null || dismissButton == null || scrollView == null || promoteButton == null || giftImage == null) {
            // The order matches the null check, so the first missing view is the one reported. For
            // example, with scrollView and giftImage both absent, the message names uiDialogSv.
            val missingId = when {
                container == null -> R.id.uiDialogContainer
                dismissButton == null -> R.id.uiDialogDismissButton
                scrollView == null -> R.id.uiDialogSv
                promoteButton == null -> R.id.uiGcPromoteButton
                else -> R.id.ui_gift_image
            }
            // getResourceName returns the full package:type/entry name, so the message identifies
            // the view exactly.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        // This throws ClassCastException if the layout root is not a ConstraintLayout.
        val layout = view as ConstraintLayout

        // post queues the load on the view's UI thread instead of running it during construction.
        giftImage.post(ImageLoadTask(R.drawable.img_gc_promote_gift, giftImage))
        promoteButton.setOnClickListener(object : ThrottledClickListener() {
            override fun onSafeClick(v: View) {
                val bundle = Bundle()
                FirebaseAnalytics.getInstance(this@createGcPromoteDialog).logEvent("dialog_gc_promote_positive", bundle)
                AppEventsLogger.newLogger(this@createGcPromoteDialog).logEvent("dialog_gc_promote_positive", bundle)
                Log.d("EventLogManager", "log event dialog_gc_promote_positive, $bundle")
                // Username is read at click time, not when the dialog is built. If it is absent,
                // Kotlin string concatenation appends the text null to the campaign string, which
                // is otherwise passed to openApp as written.
                val userInfo = this@createGcPromoteDialog.getSharedPreferences("FenneTia_UserInformation", Context.MODE_PRIVATE)
                ViewUtils.run {
                    this@createGcPromoteDialog.openApp(
                        "app.member.center.jp",
                        "utm_medium%3DInAppAd_GameOrganic%26utm_campaign%3D" + userInfo.getString("Username", null)
                    )
                }
                dismissWithAnimation()
            }
        })
        // Only this button logs dialog_gc_promote_cancel. Closing by back press or an outside
        // touch, which setCancelable(true) allows, logs nothing here.
        dismissButton.setOnClickListener(object : ThrottledClickListener() {
            override fun onSafeClick(v: View) {
                val bundle = Bundle()
                FirebaseAnalytics.getInstance(this@createGcPromoteDialog).logEvent("dialog_gc_promote_cancel", bundle)
                AppEventsLogger.newLogger(this@createGcPromoteDialog).logEvent("dialog_gc_promote_cancel", bundle)
                Log.d("EventLogManager", "log event dialog_gc_promote_cancel, $bundle")
                dismissWithAnimation()
            }
        })
        // Back press or outside touch can also close this dialog.
        setCancelable(true)
        customContentView = layout
    }
}

fun Context.createUnlimitedUndoDialog(): GameDialog {
    return GameDialog(this).apply {
        dialogTag = "GetUnlimitedUndoDialog"
        logResult = true
        setTitleText(getString(R.string.unlimited_undo_title))
        setContentText(getString(R.string.unlimited_undo_content))
        setPositiveButtonText(getString(R.string.unlimited_undo_positive))
        // Both button listeners set dialogResult before dismissing, and the dialog cannot be
        // cancelled, so every way out of it leaves a result.
        setPositiveClickListener {
            dialogResult = "positive"
            dismissWithAnimation()
        }
        // The negative button of the default binding is given its label and shown, and its click
        // goes through a CallbackClickListener wrapping onNegativeClick.
        binding.uiDialogButtonNegative.text = getString(R.string.dialog_no)
        binding.uiDialogButtonNegative.isVisible = true
        // This is kept as a value of type () -> Unit so it can be passed to CallbackClickListener.
        val onNegativeClick = {
            dialogResult = "negative"
            dismissWithAnimation()
        }
        binding.uiDialogButtonNegative.setOnClickListener(CallbackClickListener(onNegativeClick))
        binding.uiDialogButtonNegative.isVisible = true
        // Back press and outside touch are blocked, leaving the two buttons to set dialogResult.
        setCancelable(false)
    }
}
