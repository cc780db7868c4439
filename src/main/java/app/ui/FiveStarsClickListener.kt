/*
 * Handles the confirm tap on the rating dialog. It logs the star count, result and dialog type to
 * Firebase Analytics, Facebook app events and logcat, then dismisses the dialog. The star category
 * then decides the next step. Category 3 opens the app's store page and increments a store-visit
 * counter kept in shared preferences. Any other category opens an email composer with a generated
 * subject. Because it extends ThrottledClickListener, taps within 600 ms of the previous one are
 * ignored.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import free.solitaire.card.games.jp.R
import java.util.Random

internal class FiveStarsClickListener(
    private val dialog: RateDialog
) : ThrottledClickListener() {
    override fun onSafeClick(v: View) {
        // Builds the mail subject from the app name, the stored user id (0 if none is stored), the
        // version name and a random number from 0 to 9999. For example, id 42, version 1.2 and
        // random 37 give the suffix 42/v1.2/37.
        fun makeMailToSubject(context: Context): String {
            val r = Random()
            val resource = context.resources
            val appName = resource.getString(R.string.app_name)
            val userId = context.getSharedPreferences(
                "FenneTia_UserInformation",
                Context.MODE_PRIVATE
            ).getInt("Id", 0)
            // Stays null if the package lookup fails, and string interpolation then writes the
            // text "null".
            var appVersionStr: String? = null
            try {
                val packInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                appVersionStr = packInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
            }
            val randomNum = r.nextInt(10000)
            return "[$appName お問い合わせ $userId/v$appVersionStr/$randomNum]"
        }

        // This listener always reports a YES result, logged by its enum name.
        val result = DialogResult.YES

        val context = dialog.context

        val stars = dialog.rating
        val type = dialog.type.code.toString()
        val logData = Bundle().apply {
            putInt("STARS", stars)
            putString("RESULT", result.name)
            putString("TYPE", type)
        }

        FirebaseAnalytics.getInstance(context).logEvent("dialog_five_stars_dismiss", logData)
        AppEventsLogger.newLogger(context).logEvent("dialog_five_stars_dismiss", logData)
        Log.d("EventLogManager", "log event dialog_five_stars_dismiss, $logData")

        // The dialog is dismissed before the store or mail app is launched.
        dialog.dismissWithAnimation()

        // The dialog maps the rating to a category, and only category 3 leads to the store.
        val category = dialog.getStarCategory(dialog.rating)

        if (category == 3) {
            val storeContext = dialog.context
            val packageName = storeContext.packageName
            // The market scheme needs a store app to handle it. If none can,
            // ActivityNotFoundException falls back to the web store URL.
            try {
                val r = "market://details?id=$packageName"
                storeContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(r)))
                Log.d("openAppInStore", r)
            } catch (e: ActivityNotFoundException) {
                val r = "https://play.google.com/store/apps/details?id=$packageName"
                storeContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(r)))
                Log.d("openAppInStore", r)
            }

            // Count how many times the user was sent to the store
            val goToStoreTimes = storeContext.getSharedPreferences(
                "FileFiveStarsDialog",
                Context.MODE_PRIVATE
            ).getInt("GoToStoreTimes", 0) + 1
            // Writes the incremented count back with apply(), which saves asynchronously.
            val editor = storeContext.getSharedPreferences(
                "FileFiveStarsDialog",
                Context.MODE_PRIVATE
            ).edit()
            editor.putInt("GoToStoreTimes", goToStoreTimes)
            editor.apply()
        } else {
            val mailContext = dialog.context
            val subject = makeMailToSubject(mailContext)
            val i = Intent(Intent.ACTION_SENDTO)
            i.data = Uri.parse("mailto:") // Only email apps handle this.
            i.putExtra(
                Intent.EXTRA_EMAIL,
                arrayOf("feedback@support.example")
            )
            i.putExtra(Intent.EXTRA_SUBJECT, subject)
            // When no app handles mailto, nothing is started and no exception is thrown.
            if (i.resolveActivity(mailContext.packageManager) != null) {
                mailContext.startActivity(i)
            }
        }
    }
}
