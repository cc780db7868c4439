/*
 * Handles the NO choice of the play-other-games dialog. It starts the dialog's dismissal, then
 * sends play_other_games_dialog_result with RESULT set to the plain string "NO" to Firebase and
 * Facebook, and logs it. The event name is the same one LaunchAppListener uses for YES.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import com.facebook.appevents.AppEventsLogger
import app.gc.GameDialog
import com.google.firebase.analytics.FirebaseAnalytics

class PlayGamesNoListener(
    private val dialog: GameDialog,
    private val context: Context
) : OneShotClickListener() {

    override fun onSafeClick(v: View) {
        dialog.dismissWithAnimation()
        val result = "NO"
        val bundle = Bundle().apply {
            putString("RESULT", result)
        }
        FirebaseAnalytics.getInstance(context).logEvent("play_other_games_dialog_result", bundle)
        AppEventsLogger.newLogger(context).logEvent("play_other_games_dialog_result", bundle)
        Log.d("EventLogManager", "log event play_other_games_dialog_result, $bundle")
    }
}
