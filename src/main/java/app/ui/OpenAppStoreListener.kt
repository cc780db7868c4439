/*
 * Opens a package's store page on a throttled click, trying the market URI first and falling back
 * to the web page when no app handles it.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View

class OpenAppStoreListener(
    private val context: Context,
    private val packageName: String,
    private val referrer: String?,
) : ThrottledClickListener() {
    override fun onSafeClick(v: View) {
        // A null referrer yields an empty query; otherwise it is appended as-is, without encoding.
        val queryString = referrer.let { if (referrer == null) "" else "&referrer=$referrer" }
        try {
            val marketUrl = "market://details?id=$packageName$queryString"
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)))
            Log.d("openAppInStore", marketUrl)
        } catch (e: ActivityNotFoundException) {
            // Uses the same id and query as the market URI.
            val webUrl = "https://play.google.com/store/apps/details?id=$packageName$queryString"
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)))
            Log.d("openAppInStore", webUrl)
        }
    }
}
