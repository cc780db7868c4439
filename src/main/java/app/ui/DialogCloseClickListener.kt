/*
 * Click listener that starts the dialog's animated dismissal without setting any result.
 */
package app.ui

import android.view.View
import app.gc.GameDialog

class DialogCloseClickListener(private val dialog: GameDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismissWithAnimation()
    }
}
