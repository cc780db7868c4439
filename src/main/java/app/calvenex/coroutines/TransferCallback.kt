/*
 * When the result is true, launches the target package given at construction; false does nothing.
 */
package app.calvenex.coroutines

import com.galrafen.calvenex.app.ui.activities.MainActivity

class TransferCallback(private val activity: MainActivity, private val targetPackageName: String) : (Boolean) -> Unit {
  override fun invoke(it: Boolean) {
    if (it) {
      activity.launchPackage(targetPackageName)
    }
  }
}
