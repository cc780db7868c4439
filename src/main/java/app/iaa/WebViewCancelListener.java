/*
 * When the dialog is cancelled, loads about:blank into the FocusableWebView, used here through its
 * WebView type, so the page it was showing is replaced.
 */
package app.iaa;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.mixerboxlabs.commonlib.iaa.FocusableWebView;

public final class WebViewCancelListener implements DialogInterface.OnCancelListener {
    public final FocusableWebView focusableWebView;

    public WebViewCancelListener(FocusableWebView focusableWebView) {
        this.focusableWebView = focusableWebView;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        WebView webView = this.focusableWebView;
        webView.loadUrl("about:blank");
    }
}
