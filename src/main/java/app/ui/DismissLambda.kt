/*
 * No-argument function object that starts the held dialog's animated dismissal each time it is
 * invoked.
 */
package app.ui

import app.gc.GameDialog

class DismissLambda(private val dialog: GameDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismissWithAnimation()
    }
}
