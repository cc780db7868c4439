/*
 * Wraps a Boolean callback as a no-argument function that dismisses the dialog and then passes
 * true.
 */
package app.ui

import app.gc.GameDialog

internal class DismissDialogCallback(
    private val dialog: GameDialog,
    private val callback: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        dialog.dismissWithAnimation()
        callback(true)
    }
}
