/*
 * Opens a package's store page, carrying an optional referrer, and records a YES answer for the
 * install-other-games dialog. It tries the market: scheme first and falls back to the Play Store
 * web address only when no activity handles that scheme. After either attempt it sends
 * install_other_games_dialog_result with RESULT=YES to Firebase and Facebook and writes it to the
 * debug log.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics

class OpenStoreInstallListener(
    private val context: Context,
    private val packageName: String,
    private val referrer: String?
) : ThrottledClickListener() {

    override fun onSafeClick(v: View) {
        val query = referrer?.let { "&referrer=$it" } ?: ""
        try {
            val uri = "market://details?id=$packageName$query"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            context.startActivity(intent)
            Log.d("openAppInStore", uri)
        } catch (anfe: ActivityNotFoundException) {
            // The web fallback reuses the same query, so the referrer survives when no store app
            // is present.
            val internetUri = "https://play.google.com/store/apps/details?id=$packageName$query"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(internetUri))
            context.startActivity(intent)
            Log.d("openAppInStore", internetUri)
        }

        val result = DialogResult.YES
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
