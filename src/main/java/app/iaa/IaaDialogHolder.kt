package app.iaa

object IaaDialogHolder {
    /**
     * Assigning here replaces the previous handler without dismissing its dialog.
     */
    var currentDialog: IaaDialogHandler? = null
}
