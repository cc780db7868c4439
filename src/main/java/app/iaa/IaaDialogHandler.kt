/*
 * Base for dialog handlers: subclasses build and show a Dialog in show() and keep it in dialog,
 * which dismissDialog closes and clears.
 */
package app.iaa

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import app.info.AppLinks

abstract class IaaDialogHandler {
    class Options(val urlHandler: AppLinks.DeepLinkWebClient?, val preload: Boolean) {
    }

    var dialog: Dialog? = null

    abstract fun show(activity: Context, options: Options)

    interface PrefsWriter {
        fun savePrefs(activity: Context, sharedPref: SharedPreferences)
    }

    /**
     * Unwraps one ContextWrapper layer to find the Activity and dismisses only when that activity
     * is alive or none is found. The finally block sets dialog to null in every case, even when
     * the dialog stays showing or dismiss throws.
     */
    fun dismissDialog() {
        try {
            val currentDialog = dialog

            if (currentDialog != null && currentDialog.isShowing) {
                val context = currentDialog.context

                val baseContext = (context as? ContextWrapper)?.baseContext

                val activity = baseContext as? Activity
                if (activity != null) {
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        currentDialog.dismiss()
                    }
                } else {
                    currentDialog.dismiss()
                }
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            dialog = null
        }
    }
}
