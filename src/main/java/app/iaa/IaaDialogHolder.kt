/*
 * Process-wide mutable slot for one IaaDialogHandler, seen from Java as a static field.
 */
package app.iaa

object IaaDialogHolder {
    @JvmField
    var currentDialog: IaaDialogHandler? = null
}
