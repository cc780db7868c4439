/*
 * On click, sets the dialog's result to "positive" only when built with positive true, then starts
 * the animated dismissal in both cases.
 */
package app.ui

import android.view.View
import app.gc.GameDialog

class ConditionalPositiveClickListener(
    private val positive: Boolean,
    private val dialog: GameDialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (positive) {
            dialog.dialogResult = "positive"
        }
        dialog.dismissWithAnimation()
    }
}
