package app.ui.components

import android.app.Activity
import android.view.WindowManager
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

abstract class BasePopup(protected val activity: Activity) {
    val scope = MainScope() + CoroutineName("BasePopup")

    fun init() {
        if (!isWindowShown()) {
            scope.launch(Dispatchers.Main) {
                // Polls every 2 seconds until onShown succeeds.
                while (true) {
                    delay(2000L)

                    if(isWindowShown()) break
                }
            }
        }
    }

    /**
     * Calls onShown as a side effect. It returns true only if the decor view is shown and onShown
     * doesn't throw BadTokenException.
     */
    fun isWindowShown() =
        activity.window?.decorView?.isShown == true && try {
            onShown()
            true
        } catch (e: WindowManager.BadTokenException) {
            false
        }


    abstract fun onShown()
}
