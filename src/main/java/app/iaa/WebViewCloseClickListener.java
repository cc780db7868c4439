/*
 * On a click, loads about:blank into the web view and then dismisses the HTML dialog, so the page
 * is replaced before the dialog goes away. Both the view and the dialog are fixed at construction.
 */
package app.iaa;

import android.view.View;
import android.webkit.WebView;

import com.mixerboxlabs.commonlib.iaa.FocusableWebView;

public final class WebViewCloseClickListener implements View.OnClickListener {
    public final FocusableWebView focusableWebView;
    public final HtmlIaaDialog dialog;

    public WebViewCloseClickListener(FocusableWebView focusableWebView, HtmlIaaDialog htmlIaaDialog) {
        this.focusableWebView = focusableWebView;
        this.dialog = htmlIaaDialog;
    }

    @Override
    public final void onClick(View view) {
        WebView webView = this.focusableWebView;
        IaaDialogHandler handler = this.dialog;
        webView.loadUrl("about:blank");
        handler.dismissDialog();
    }
}
