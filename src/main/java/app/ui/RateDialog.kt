/*
 * Shows a five-star rating prompt and updates it as the user picks stars. Layout inflation and
 * view lookups run while the object is built, init wires the stars, close button and starting
 * texts, and onCreate installs the view in the window. Tapping star n sets rating to n, fills
 * stars 1 to n, reveals both buttons with fresh listeners, and swaps the reply, button labels and
 * picture by star category. Texts come from remote config through SettingsStore, with the
 * placeholder appName replaced by the app's name.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.facebook.appevents.AppEventsLogger
import app.gc.GameDialog
import app.fennetia.sdk.SettingsStore
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.picasso.Picasso
import free.solitaire.card.games.jp.R

/**
 * type is read only to fill the TYPE field of the dismissal analytics events.
 */
class RateDialog(context: Context, val type: DialogType) : GameDialog(context) {
    val prefs: SettingsStore = SettingsStore(context)
    /**
     * Inflated with a null parent during construction so the field initializers below can find
     * views before onCreate, which sets this same view as content.
     */
    val dialogView: View = layoutInflater.inflate(R.layout.dialog_five_stars_jp, null)
    val replyView: TextView? = dialogView.findViewById(R.id.uiDialogReply)
    val positiveButton: TextView? = dialogView.findViewById(R.id.uiDialogButtonPositive)
    val negativeButton: TextView? = dialogView.findViewById(R.id.uiDialogButtonNegative)
    val dismissButton: ImageView = dialogView.findViewById(R.id.uiDialogDismissButton)
    val dogImage: ImageView? = dialogView.findViewById(R.id.uiDialogImage)
    val titleView: TextView? = dialogView.findViewById(R.id.uiDialogTitle)
    /**
     * List position i is the star worth i + 1, so the ids must stay in this order.
     */
    val starViews: ArrayList<ImageView> =
        arrayListOf(
            dialogView.findViewById<ImageView>(R.id.uiDialogStar0),
            dialogView.findViewById<ImageView>(R.id.uiDialogStar1),
            dialogView.findViewById<ImageView>(R.id.uiDialogStar2),
            dialogView.findViewById<ImageView>(R.id.uiDialogStar3),
            dialogView.findViewById<ImageView>(R.id.uiDialogStar4)
        )

    /**
     * Stays 0 until a star is tapped; 0 maps to the origin category for text and picture.
     */
    var rating = 0

    init {
        customContentView = dialogView
        for (index in starViews.indices) {
            starViews[index].setOnClickListener {
                // Example: tapping the third star (index 2) gives starValue 3, so positions 0 to 2
                // load the solid star and 3 to 4 the hollow one.
                val starValue = index + 1
                rating = starValue

                starViews.indices.forEach { i ->
                    if (i < starValue) {
                        Picasso.get().load(R.drawable.img_review_star_solid).fit().into(starViews[i])
                    } else {
                        Picasso.get().load(R.drawable.img_review_star_hollow).fit()
                            .into(starViews[i])
                    }
                }

                // Buttons appear on the first tap; every tap attaches new listener objects,
                // replacing the earlier ones.
                positiveButton?.visibility = View.VISIBLE
                negativeButton?.visibility = View.VISIBLE
                negativeButton?.setOnClickListener(NoDismissListener(this))
                positiveButton?.setOnClickListener(FiveStarsClickListener(this))
                replyView?.text = HtmlCompat.fromHtml(getReplyText(starValue), HtmlCompat.FROM_HTML_MODE_COMPACT)
                // Only 5 stars (category 3) get the high labels; 1 to 4 stars all get the low
                // labels.
                positiveButton?.text = replaceAppName(
                    if (getStarCategory(starValue) == 3) getLocalizedString("5_stars_dialog_positive_button_high") else getLocalizedString(
                        "5_stars_dialog_positive_button_low"
                    )
                )
                negativeButton?.text = replaceAppName(
                    if (getStarCategory(starValue) == 3) getLocalizedString("5_stars_dialog_negative_button_high") else getLocalizedString(
                        "5_stars_dialog_negative_button_low"
                    )
                )
                Picasso.get().load(getDogImageRes(starValue)).into(dogImage)
            }

            starViews[index].setOnTouchListener(ScaleTouchListener())
        }

        dismissButton.setOnClickListener(DismissClickListener(context, this))
        dismissButton.setOnTouchListener(ScaleTouchListener())

        titleView?.text =
            HtmlCompat.fromHtml(replaceAppName(getLocalizedString("5_stars_dialog_title")), HtmlCompat.FROM_HTML_MODE_COMPACT)
        // With rating still 0, the origin reply shows and the picture starts as the question
        // image.
        replyView?.text = HtmlCompat.fromHtml(getReplyText(rating), HtmlCompat.FROM_HTML_MODE_COMPACT)

        dogImage?.apply {
            Picasso.get().load(getDogImageRes(rating)).into(this)
            // post queues the task on the image view, so it runs later on the UI thread rather
            // than during construction.
            post(ImagePrefetchTask(this@RateDialog))
        }

        // The back key and outside touches cannot close the dialog; closing is left to the click
        // handlers.
        setCancelable(false)
    }

    /**
     * Example: rating 4 is in the normal category and gets the confused image; 0 gets the question
     * image.
     */
    fun getDogImageRes(rating: Int): Int =
        when (getStarCategory(rating)) {
            1 -> R.drawable.img_dog_sad
            2 -> R.drawable.img_dog_confused
            3 -> R.drawable.img_dog_happy
            else -> R.drawable.img_dog_question
        }

    /**
     * For prefix P (a string resource) and key K, it tries the remote config value P_K, then
     * game_K. If neither is set, it returns an empty string.
     */
    fun getLocalizedString(string: String): String {
        val prefs = prefs
        val lang = context.getString(R.string.five_stars_dialog_string_prefix)
        var ret =
            prefs.getRemoteConfigString("${lang}_$string", null)
        if (ret == null) {
            ret = prefs.getRemoteConfigString("game_$string", null)
            if (ret == null) {
                ret = ""
            }
        }
        return ret
    }

    /**
     * The low and normal categories share the low reply, so 1 to 4 stars all get it; only 5 stars
     * gets the high reply, and 0 gets the origin one.
     */
    fun getReplyText(rating: Int): String {
        var reply = getStarCategory(rating).let {
            if (it == 0) {
                getLocalizedString("5_stars_dialog_reply_origin")
            } else if (it == 3) {
                getLocalizedString("5_stars_dialog_reply_high")
            } else {
                getLocalizedString("5_stars_dialog_reply_low")
            }
        }
        return replaceAppName(reply)
    }

    /**
     * Replaces every case-sensitive occurrence of the literal text appName with the app_name
     * string resource.
     */
    fun replaceAppName(string: String): String {
        val appName = context.getString(R.string.app_name)
        return string.replace("appName", appName, false)
    }

    /**
     * Runs when the dialog is first shown; it styles the window and uses the view inflated in the
     * constructor before starting the entrance animation.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(1)
        setContentView(dialogView)
        window?.setSoftInputMode(16)
        window?.setSoftInputMode(2)
        // Color 0 has zero alpha, so the window background is transparent behind the layout.
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.setLayout(-1, -1)
        animateEntrance()
    }

    // Groups a star count into the origin/low/normal/high reply category
    fun getStarCategory(rating: Int): Int =
        when (rating) {
            // Ratings 1 and 2 map to low, 3 and 4 to normal, and 5 to high; 0, negative values and
            // values above 5 fall to origin.
            1, 2 -> CATEGORY_LOW
            3, 4 -> CATEGORY_NORMAL
            5 -> CATEGORY_HIGH
            else -> CATEGORY_ORIGIN
        }

    /**
     * Close-button handler that sends dialog_five_stars_dismiss with the current STARS,
     * RESULT=CANCEL and TYPE to Firebase and Facebook, logs it, and then starts the animated
     * dismissal; it is a plain View.OnClickListener.
     */
    class DismissClickListener(
        private val context: Context,
        private val rateDialog: RateDialog
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            val result = DialogResult.CANCEL
            val bundle = Bundle().apply {
                putInt("STARS", rateDialog.rating)
                putString("RESULT", result.name)
                putString("TYPE", rateDialog.type.code.toString())
            }
            FirebaseAnalytics.getInstance(context).logEvent("dialog_five_stars_dismiss", bundle)
            AppEventsLogger.newLogger(context).logEvent(
                "dialog_five_stars_dismiss",
                bundle
            )
            Log.d("EventLogManager", "log event dialog_five_stars_dismiss, $bundle")
            rateDialog.dismissWithAnimation()
        }
    }

    /**
     * code is sent to analytics as text, so NOT_SHOW_PREV_DIALOG is reported as TYPE "0".
     */
    enum class DialogType(val code: Int) {
        NOT_SHOW_PREV_DIALOG(0),
        SHOW_PREV_DIALOG(1)
    }

    /**
     * Category numbers returned by getStarCategory; init and getReplyText compare against the raw
     * values 0 and 3, so changing these numbers would desync them.
     */
    companion object {
        const val CATEGORY_ORIGIN = 0
        const val CATEGORY_LOW = 1
        const val CATEGORY_NORMAL = 2
        const val CATEGORY_HIGH = 3
    }
}
