/*
 * Handles the cancel choice of the install-other-games dialog. It starts the dialog's dismissal
 * and then reports RESULT=CANCEL under install_other_games_dialog_result. The same bundle goes to
 * Firebase Analytics and to the Facebook app events logger, and is also written to the debug log.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import com.facebook.appevents.AppEventsLogger
import app.gc.GameDialog
import com.google.firebase.analytics.FirebaseAnalytics

class InstallGamesCancelListener(
    private val dialog: GameDialog,
    private val context: Context
) : OneShotClickListener() {

    override fun onSafeClick(v: View) {
        // Dismissal starts before any analytics call, so the dialog closes even if logging fails
        // afterwards.
        dialog.dismissWithAnimation()
        val result = DialogResult.CANCEL
        val bundle = Bundle().apply {
            putString("RESULT", result.name)
        }
        FirebaseAnalytics.getInstance(context).logEvent("install_other_games_dialog_result", bundle)
        AppEventsLogger.newLogger(context).logEvent(
            "install_other_games_dialog_result",
            bundle
        )
        Log.d("EventLogManager", "log event install_other_games_dialog_result, $bundle")
    }
}
