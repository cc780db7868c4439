/*
 * createDialog runs on every click that ThrottledClickListener lets through, so each such click
 * shows a newly built Dialog.
 */
package app.fennetia.sdk

import android.app.Dialog
import android.view.View
import app.ui.ThrottledClickListener

/** A throttled click on the given button builds a fresh dialog and shows it. */
internal class DialogClickListener(val button: View, private val createDialog: () -> Dialog) : ThrottledClickListener() {
    override fun onSafeClick(v: View) {
        createDialog().show()
    }
}
