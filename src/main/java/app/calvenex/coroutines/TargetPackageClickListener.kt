package app.calvenex.coroutines

import android.util.Log
import android.view.View
import app.calvenex.TargetAppHelper
import app.ui.ThrottledClickListener
import com.galrafen.calvenex.app.ui.activities.MainActivity

class TargetPackageClickListener(private val activity: MainActivity) : ThrottledClickListener() {
    override fun onSafeClick(v: View) {
        // A null target package only logs an error; nothing opens.
        activity.transferHelper.targetPackageName()?.let {
            // Apps below version 10088 open the store page instead of launching.
            if (TargetAppHelper.isPackageVersionAtLeast(activity, it, 10088)) {
                MainActivity.launchPackage(activity, it)
            } else {
                TargetAppHelper.openStorePage(activity, it, activity.googlePlayService().referrer())
            }
        } ?: Log.e(activity.logTag, "No target package name.")
    }
}
