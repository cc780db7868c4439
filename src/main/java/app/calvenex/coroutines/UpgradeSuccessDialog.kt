/*
 * Decides whether to show the upgrade-success dialog. The transfer button is set up at once in
 * three cases: either of two hard-coded package names, a stored UpgradeSuccess flag that is false,
 * or a show count above zero. Otherwise it shows a non-cancelable dialog whose show listener
 * receives the store and whose dismiss listener is handed the transfer setup.
 */
package app.calvenex.coroutines

import android.util.Log
import app.fennetia.sdk.SettingsStore
import app.ui.DismissLambda
import app.gc.GameDialog
import com.galrafen.calvenex.app.ui.activities.MainActivity

class UpgradeSuccessDialog(private val activity: MainActivity) : () -> Unit {
  override fun invoke() {
    val transferButtonSetup = TransferButtonSetup(activity)
    val isV2V3 = activity.packageName == "com.free.calvenex.classic.solitaire.easy.card.game" ||
      activity.packageName == "free.solitaire.card.game.jp"
    val store = SettingsStore(activity)
    when {
      isV2V3 -> {
        Log.d(
          activity.logTag,
          "Not show upgrade success because this is V2 or V3 app. packageName(${activity.packageName})"
        )
        transferButtonSetup()
      }
      // A missing flag reads as false, so the dialog needs the flag to be stored explicitly as
      // true.
      !store.getBoolean(
        "FenneTia_UserInformation",
        "UpgradeSuccess",
        false
      ) -> {
        Log.d(
          activity.logTag,
          "Not show upgrade success because upgradeSuccess is " +
            store.getBoolean(
              "FenneTia_UserInformation",
              "UpgradeSuccess",
              false
            )
        )
        transferButtonSetup()
      }
      // Only a count of zero or below reaches the dialog branch, and only after both earlier
      // checks have failed.
      store.getShowUpgradeSuccessTimes() > 0 -> {
        Log.d(
          activity.logTag,
          "Not show upgrade success because showUpgradeSuccessTimes(" +
            "${store.getShowUpgradeSuccessTimes()}) > 0"
        )
        transferButtonSetup()
      }
      /** show dialog */
      else -> {
        GameDialog(activity).apply {
          setTitleText("データの移行が完了しました")
          setPositiveButtonText("了解")
          setPositiveClickListener(DismissLambda(this))
          setCancelable(false)
          setOnShowListener(UpgradeSuccessShowListener(store))
          setOnDismissListener(DismissAndPostExecuteListener(this, transferButtonSetup))
          show()
        }
      }
    }
  }
}
