/*
 * Closes the given GameDialog on click, with the shrink-and-fade exit when animated is true and at
 * once otherwise.
 */
package app.gc

import android.view.View
import app.ui.OneShotClickListener

class DismissClickListener(
    private val animated: Boolean,
    private val dialog: GameDialog
) : OneShotClickListener() {
    override fun onSafeClick(v: View) {
        if (animated) {
            dialog.dismissWithAnimation()
        } else {
            dialog.dismiss()
        }
    }
}
