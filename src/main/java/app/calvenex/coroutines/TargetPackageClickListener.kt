/*
 * On a throttled click, launches the target package directly if its installed version is at least
 * 10088, otherwise opens its store page with the gcHelper referrer; with no target name it only
 * logs an error.
 */
package app.calvenex.coroutines

import android.util.Log
import android.view.View
import app.ui.ViewUtils
import app.ui.ThrottledClickListener
import com.galrafen.calvenex.app.ui.activities.MainActivity

class TargetPackageClickListener(private val activity: MainActivity) : ThrottledClickListener() {
    override fun onSafeClick(v: View) {
        activity.transferHelper.getTargetPackageName()?.let {
            if (with(ViewUtils) { activity.isPackageVersionAtLeast(it, 10088) }) {
                MainActivity.launchPackage(activity, it)
            } else {
                with(ViewUtils) { activity.openStorePage(it, activity.gcHelper.referrer()) }
            }
        } ?: Log.e(activity.logTag, "No target package name.")
    }
}
