/*
 * Informs the user about moving to another app, or goes straight to UpgradeSuccessDialog when
 * there is no target package or the gems multiplier is not 1. The text comes from a remote-strings
 * preference file, defaults to a local resource, and is rendered as HTML. Its button opens the app
 * store for the target with the referrer keyword, and its dismiss listener is handed
 * UpgradeSuccessDialog.
 */
package app.calvenex.coroutines

import android.content.Context
import android.util.Log
import androidx.core.text.HtmlCompat
import app.ui.CloseDialogClickListener
import app.ui.OpenAppStoreListener
import app.ui.binding.EndServiceDialogBinding
import app.gc.GameDialog
import com.galrafen.calvenex.app.ui.activities.MainActivity
import free.solitaire.card.games.jp.R

class TransferInformDialog(private val activity: MainActivity) : () -> Unit {
  override fun invoke() {
    with(activity) {
      val upgradeSuccessDialog = UpgradeSuccessDialog(activity)
      val transferTargetPackageName = transferHelper.getTargetPackageName()
      if (transferTargetPackageName == null) {
        upgradeSuccessDialog()
        return
      }
      val multiplier = transferHelper.gemsMultiplier
      if (multiplier != 1f) {
        Log.d(
          logTag,
          "Not inform transfer to V4 or V5 because the gemsMultiplier($multiplier) != 1f"
        )
        upgradeSuccessDialog()
        return
      }

      val appName = getString(R.string.app_name)
      val keyword = gcHelper.referrer()
      val dialog = GameDialog(activity)
      val binding = EndServiceDialogBinding.inflate(dialog.layoutInflater, null, false)

      // The same app name fills all three placeholders of the resource string.
      val content: String =
        getString(R.string.content_dialog_inform_transfer_to_v4_v5, appName, appName, appName)
      val remoteConfig = getSharedPreferences("FenneTia_RemoteStrings", Context.MODE_PRIVATE)
      val contentText = remoteConfig.getString("inform_transfer_to_v4_v5", content)
        ?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT) }

      with(binding) {
        this.contentText.text = contentText
        closeButton.setOnClickListener(CloseDialogClickListener(dialog))
        uiTransferButton.setOnClickListener(
          OpenAppStoreListener(activity, transferTargetPackageName, keyword)
        )
      }

      dialog.run {
        // Touches outside the dialog do not cancel it; the close button's listener closes it
        // instead.
        setCanceledOnTouchOutside(false)
        customContentView = binding.rootLayout
        setOnDismissListener(MainPostExecuteDismissListener(upgradeSuccessDialog))
        show()
      }
    }
  }
}
