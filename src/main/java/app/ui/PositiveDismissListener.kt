/*
 * Sets the dialog's result to "positive" and closes it at once with dismiss rather than the
 * animated dismissal.
 */
package app.ui

import android.view.View
import app.gc.GameDialog

class PositiveDismissListener(private val dialog: GameDialog) : app.ui.OneShotClickListener() {
    override fun onSafeClick(v: View) {
        dialog.dialogResult = "positive"
        dialog.dismiss()
    }
}
