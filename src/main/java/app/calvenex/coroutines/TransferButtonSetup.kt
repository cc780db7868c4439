/*
 * Wires the transfer panel's click listeners and sets its visibility. The panel is hidden for
 * either of two hard-coded package names or when transferHelper has no target package, and is
 * shown otherwise.
 */
package app.calvenex.coroutines

import android.util.Log
import android.view.View
import com.galrafen.calvenex.app.ui.activities.MainActivity

class TransferButtonSetup(private val activity: MainActivity) : () -> Unit {
  override fun invoke() {
    with(activity) {
      with(binding.contentLayout) {
        // Here this is binding.contentLayout, so the listener receives the same panel view it is
        // attached to.
        setOnClickListener(TransferDialogClickListener(activity, this))
      }
      binding.uiTransferButton.setOnClickListener(TargetPackageClickListener(activity))
      val isV4V5 =
        activity.packageName == "free.solitaire.card.games.jp" ||
          activity.packageName == "free.solitaire.card.games.lite.jp"
      when {
        isV4V5 -> {
          Log.d(logTag, "Not show TransferDialog because this is V4 or V5 app")
          binding.contentLayout.visibility = View.GONE
        }
        transferHelper.getTargetPackageName() == null -> {
          Log.d(logTag, "Not show TransferDialog because targetPackageName is null")
          binding.contentLayout.visibility = View.GONE
        }
        else                       -> {
          binding.contentLayout.visibility = View.VISIBLE
        }
      }
    }
  }
}
