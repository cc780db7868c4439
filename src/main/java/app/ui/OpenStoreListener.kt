/*
 * Opens the store page for a package, optionally carrying a referrer, with no analytics. It tries
 * the market: scheme first. On ActivityNotFoundException it retries with the Play Store web
 * address and the same query, and logs whichever address it used.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View

class OpenStoreListener(
    private val context: Context,
    private val packageName: String,
    private val referrer: String?
) : ThrottledClickListener() {

    override fun onSafeClick(v: View) {
        // Example: referrer abc adds "&referrer=abc" after the id; a null referrer adds nothing.
        val query = referrer?.let { "&referrer=$it" } ?: ""
        try {
            val uri = "market://details?id=$packageName$query"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            context.startActivity(intent)
            Log.d("openAppInStore", uri)
        } catch (anfe: ActivityNotFoundException) {
            val internetUri = "https://play.google.com/store/apps/details?id=$packageName$query"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(internetUri))
            context.startActivity(intent)
            Log.d("openAppInStore", internetUri)
        }
    }
}
