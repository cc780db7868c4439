/*
 * When invoked with positive true, it hands the package name, a null second argument and the
 * bundle to ViewUtils' openApp extension on the context. Otherwise it opens the package's store
 * page: market: scheme first, then the Play Store web address if nothing handles that scheme. The
 * bundle is passed on only in the positive branch, and no referrer is ever added.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

class OpenStoreLambda(
    private val positive: Boolean,
    private val context: Context,
    private val packageName: String,
    private val bundle: Bundle
) : () -> Unit {

    override fun invoke() {
        if (positive) {
            // run with ViewUtils as receiver brings its member extension openApp into scope, so it
            // can be called on context.
            ViewUtils.run {
                context.openApp(
                    packageName,
                    null,
                    bundle
                )
            }
        } else {
            try {
                val uri = "market://details?id=$packageName"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                context.startActivity(intent)
                Log.d("openAppInStore", uri)
            } catch (anfe: ActivityNotFoundException) {
                val internetUri = "https://play.google.com/store/apps/details?id=$packageName"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(internetUri))
                context.startActivity(intent)
                Log.d("openAppInStore", internetUri)
            }
        }
    }
}
