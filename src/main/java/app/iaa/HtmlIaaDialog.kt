/*
 * Shows a web page in a titleless Dialog sized from the window, with header text, background and
 * close-button colors taken from HeaderParams. show() first closes any earlier dialog and computes
 * the size. It then builds the Dialog and its web view, loads the URL and picks a WebViewClient by
 * options.preload. With preload the dialog shows at once; otherwise DismissingPageClient shows it
 * when a page finishes while the web view is awaitingShow. Both clients send links to
 * options.urlHandler or a fresh AppLinks.DeepLinkWebClient.
 */
package app.iaa

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import app.info.AppLinks
import com.mixerboxlabs.commonlib.iaa.FocusableWebView
import free.solitaire.card.games.jp.R

class HtmlIaaDialog(val parameters: HeaderParams): IaaDialogHandler() {
    companion object {
        const val TAG = "HTMLIaa"
    }

    override fun show(context: Context, options: Options) {
        // Closes any dialog this handler still holds; dismissDialog also sets the dialog field to
        // null.
        dismissDialog()

        val webViewSize = run {
            (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager).let {
                if (it == null) {
                    Log.e(TAG, "context windowManager is null")

                    Point(0, 0)
                } else {
                    val display = it.defaultDisplay
                    val windowSize = Point()
                    display.getSize(windowSize)

                    // Looks up the platform status bar height resource by name; an id of 0 means
                    // it was not found, so nothing is subtracted.
                    val statusBarHeightId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
                    val statusBarHeight = if (statusBarHeightId > 0)
                        context.resources.getDimensionPixelSize(statusBarHeightId)
                    else
                        0

                    // 8dp in pixels, e.g. 21 px at density 2.625.
                    val margin = (context.resources.displayMetrics.density * 8f).toInt()

                    val closeBtnHeight = context.resources.getDimensionPixelSize(R.dimen.iaa_webview_dialog_cancel_height)

                    // Example: a 1080x1920 window with a 63 px status bar, a 21 px margin and a
                    // 120 px close button leaves 1836 px. The width at 90% is 972, which needs
                    // 1728+120=1848 px, too tall. So the width becomes (1836-120)/1.777778 = 965
                    // and the height 1836.
                    val availableHeight = windowSize.y - statusBarHeight - margin

                    // Keep a 16:9 web view plus the close button within the available height
                    var targetHeight = (windowSize.x * 90/100).let { targetWidth ->
                        ((targetWidth * 1.777778f).toInt() + closeBtnHeight).let { targetHeight ->
                            if (targetHeight > availableHeight) {
                                (((availableHeight - closeBtnHeight) / 1.777778f).toInt()).let { targetWidth ->
                                    targetWidth to availableHeight
                                }
                            } else {
                                // Fits as is: the width is 90% of the window and the height is
                                // 16:9 of it plus the close button.
                                targetWidth to targetHeight
                            }
                        }
                    }

                    // The pair holds the width first and the height second.
                    Point(targetHeight.first, targetHeight.second)
                }
            }
        }

        // A zero size, e.g. when no WindowManager was found, ends show() before any dialog is
        // built.
        if (webViewSize.x == 0 || webViewSize.y == 0) {
            return
        }

        // Precondition: context must be an Activity, or this cast throws ClassCastException.
        var activity: Activity = context as Activity
        val alertDialog: Dialog = Dialog(activity)
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.setContentView(R.layout.html_iaa_dialog)
        // Stored before the window checks, so a later dismissDialog can still reach this dialog
        // after an early return.
        dialog = alertDialog
        val window = alertDialog.window
        if (null == window) {
            Log.e(TAG, "alertDialog window is null")
            return
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(webViewSize.x, webViewSize.y)

        val htmlIaaDialog = alertDialog.findViewById<FocusableWebView>(R.id.iaaWebView) ?: return

        // JavaScript is on and the cache is off, so each load fetches the page again.
        htmlIaaDialog.settings.javaScriptEnabled = true
        htmlIaaDialog.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        htmlIaaDialog.webChromeClient = WebChromeClient()
        // Web contents debugging is a static, process-wide switch, turned on only when the app is
        // debuggable.
        WebView.setWebContentsDebuggingEnabled(0 != (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))

        // Colors go through Color.parseColor, which throws IllegalArgumentException on text it
        // cannot parse; a null color keeps the layout's default.
        dialog?.findViewById<TextView>(R.id.iaaDialogHeaderTextView)?.let {
            it.text = parameters.title
            parameters.headerTextColor?.let { headerColor ->
                it.setTextColor(Color.parseColor(headerColor))
            }
        }
        dialog?.findViewById<RelativeLayout>(R.id.iaaDialogHeaderRelativeLayout)?.let {
            parameters.headerBgColor?.let { headerBgColor ->
                it.setBackgroundColor(Color.parseColor(headerBgColor))
            }
        }
        dialog?.findViewById<TextView>(R.id.closeIaaDialogTextView)?.let {
            it.setOnClickListener(WebViewCloseClickListener(htmlIaaDialog, this))
            parameters.closeBtnColor?.let { closeBtnColor ->
                it.setTextColor(Color.parseColor(closeBtnColor))
            }
        }

        alertDialog.setOnCancelListener(WebViewCancelListener(htmlIaaDialog))

        // With preload the dialog shows right away while the page loads; otherwise it waits for
        // onPageFinished in DismissingPageClient.
        if (options.preload) {
            val urlToLoad = parameters.url

            //don't show the dialog when the activity is closing
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }

            htmlIaaDialog.loadUrl(urlToLoad)
            htmlIaaDialog.webViewClient = PlainPageClient(activity, options)
            try {
                // Showing can still throw, e.g. when the activity window is gone; the exception is
                // only printed.
                dialog?.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            htmlIaaDialog.loadUrl(parameters.url)
            htmlIaaDialog.webViewClient = DismissingPageClient(activity, htmlIaaDialog, options, this)
        }
    }

    /**
     * Base client that decides whether the web view loads a link itself or hands it to a deep-link
     * handler.
     */
    open inner class UrlLoadingClient(private val activity: Activity, private val options: Options): WebViewClient() {

        fun handleUrl(activity: Activity, urlHandler: AppLinks.DeepLinkWebClient?, view: WebView, url: String): Boolean =
            urlHandler?.handleUrl(activity, url) ?: run {
                // Handle url by ourselves
                if (url.startsWith("market://")) {
                    dismissDialog()
                }

                AppLinks.DeepLinkWebClient().handleUrl(activity, url)
            }

        /**
         * Older callback; both overloads go through handleUrl, so links behave alike on every API
         * level.
         */
        @Suppress("OverridingDeprecatedMember")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleUrl(activity, options.urlHandler, view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return handleUrl(activity, options.urlHandler, view, request.url.toString())
        }
    }

    inner class PlainPageClient(activity: Activity, options: Options): UrlLoadingClient(activity, options) {
        /**
         * Nothing to do here, since the preload path has already shown the dialog.
         */
        override fun onPageFinished(view: WebView, url: String) {
        }
    }

    inner class DismissingPageClient(private val activity: Activity, private val webView: FocusableWebView, private val options: Options, private val owner: HtmlIaaDialog): UrlLoadingClient(activity, options) {
        /**
         * Shows the dialog on the first finished page while awaitingShow is set, then clears the
         * flag so later page loads do not show it again.
         */
        override fun onPageFinished(view: WebView, url: String) {
            // Showing a dialog on a finishing or destroyed activity fails, so it returns early.
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }

            val awaiting = webView.awaitingShow
            if (!awaiting) {
                return
            }

            webView.awaitingShow = false
            try {
                owner.dialog?.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
