/*
 * Reports itself as a text editor on every check, so the soft keyboard can come up inside a
 * dialog. @JvmOverloads provides the constructors that layout inflation calls, and awaitingShow is
 * never changed in this class.
 */
package com.mixerboxlabs.commonlib.iaa

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The web view of the HTML in-app message. Inside a Dialog a WebView does not bring up the soft
 * keyboard by itself, so this one says it is a text editor. awaitingShow stays true until the first
 * finished page shows the dialog.
 */
class FocusableWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    var awaitingShow: Boolean = true

    override fun onCheckIsTextEditor(): Boolean = true
}
