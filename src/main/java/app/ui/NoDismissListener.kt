/*
 * Handles the rating dialog's negative button. It sends dialog_five_stars_dismiss with STARS,
 * RESULT=NO and TYPE to Firebase and Facebook and logs it, then dismisses the dialog. The bundle
 * is built before dismissal, so STARS holds the rating chosen at the time of the click.
 */
package app.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics

class NoDismissListener(private val rateDialog: RateDialog) : app.ui.ThrottledClickListener() {

    override fun onSafeClick(v: View) {
        val context = rateDialog.context
        val result = DialogResult.NO
        val bundle = Bundle().apply {
            putInt("STARS", rateDialog.rating)
            putString("RESULT", result.name)
            // TYPE is the enum code as decimal text, so SHOW_PREV_DIALOG is reported as "1".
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
