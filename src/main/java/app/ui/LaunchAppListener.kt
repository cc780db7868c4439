/*
 * Opens the given package's launcher activity and records a YES answer for the play-other-games
 * dialog. It sends play_other_games_dialog_result with RESULT=YES to Firebase and Facebook and
 * writes it to the debug log. It does not dismiss any dialog.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics

class LaunchAppListener(
    private val context: Context,
    private val packageName: String
) : ThrottledClickListener() {

    override fun onSafeClick(v: View) {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
        // A null launch intent, for example when the package is not installed, skips the launch
        // but still logs YES. A failed start is swallowed the same way.
        if (launchIntent != null) {
            try {
                context.startActivity(launchIntent)
            } catch (ignore: ActivityNotFoundException) {
            }
        }
        val result = "YES"
        val bundle = Bundle().apply {
            putString("RESULT", result)
        }
        FirebaseAnalytics.getInstance(context).logEvent("play_other_games_dialog_result", bundle)
        AppEventsLogger.newLogger(context).logEvent(
            "play_other_games_dialog_result",
            bundle
        )
        Log.d("EventLogManager", "log event play_other_games_dialog_result, $bundle")
    }
}
