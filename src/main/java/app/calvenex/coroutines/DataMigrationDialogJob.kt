/*
 * Shows a dialog that announces the old-version data migration and cannot be cancelled. Its one
 * positive button is wired to DismissDialogCallback together with the dialog and onResult.
 */
package app.calvenex.coroutines

import app.gc.GameDialog
import app.ui.DismissDialogCallback
import com.galrafen.calvenex.app.ui.activities.SplashActivity

internal fun dataMigrationDialogJob(
    activity: SplashActivity,
    onResult: (Boolean) -> Unit
) {
    val dialog = GameDialog(activity)
    dialog.setTitleText("データの移行")
    dialog.setContentText("""
        最新バージョンをダウンロードしていただき、
        誠にありがとうございます！
        今から旧バージョンのデータを移行します。
        """.trimIndent()
    )
    dialog.setPositiveButtonText("続ける")
    dialog.setPositiveClickListener(DismissDialogCallback(dialog, onResult))
    dialog.setCancelable(false)
    dialog.show()
}
