package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.toast.ToastMaker
import com.squareup.picasso.Picasso

/**
 * Helper object consisting of frequently used UI utility functions.
 */
object ViewUtils {
    /**
     * Sets the image resource, either immediately or by posting the change to the view's
     * message queue.
     *
     * @param resourceId The resourceId.
     * @param immediately Whether to set the resource right away instead of posting it.
     */
    fun ImageView.setImageResourceSafely(resourceId: Int, immediately: Boolean = false) {
        // Posted changes run later on the UI thread, so an earlier posted call can overwrite a
        // later immediate one.
        if (immediately) setImageResource(resourceId)
        else post(ImageLoadTask(resourceId, this))
    }

    /**
     * Loads an image resource located in remote server URL.
     *
     * @param imageUrl The url.
     * @param errorPlaceholder Currently not used.
     */
    fun ImageView.loadImageUrl(imageUrl: String, errorPlaceholder: Int? = null) {
        // fit() waits until the view has a size. RGB_565 uses 2 bytes per pixel, half of
        // ARGB_8888, and drops alpha.
        Picasso
            .get()
            .load(imageUrl)
            .fit()
            .centerInside()
            .config(Bitmap.Config.RGB_565)
            .into(this)
    }

    /**
     * Launches the app with the given package name if it is installed, optionally bundling
     * additional extras. If not installed, opens its store page instead.
     *
     * @see launchApp
     * @see openStorePage
     *
     * @param packageName The app package name. If the app is an android studio project, this
     * should be the package name associated with the build.gradle app, not the project package
     * name.
     * @param campaign If the app is not installed, this is passed as the referrer of the
     * store page.
     * @param extras Optional extras to bundle with the launch intent.
     */
    fun Context.openApp(packageName: String, campaign: String? = null, extras: Bundle? = null) {
        if (!launchApp(packageName, extras)) {
            openStorePage(packageName, campaign)
        }
    }

    /**
     * Adds this fragment, without a container, to the given manager.
     * @param manager The fragment manager.
     * @param tag The fragment tag.
     */
    fun DialogFragment.addFragment(manager: FragmentManager, tag: String? = null) {
        // The add still goes through after state is saved, but it can be lost if that state is
        // restored.
        manager.beginTransaction().apply {
            add(this@addFragment, tag)
        }.commitAllowingStateLoss()
    }

    /**
     * Creates and shows a toast with the given resource id if the fragment is added.
     * @param res The string resource id.
     * @param duration The toast duration.
     */
    fun Fragment.makeToast(res: Int, duration: Int = Toast.LENGTH_SHORT): Toast? {
        // Returns null when the fragment is not added or has no context.
        return if (!isAdded) null else context?.showToast(res, duration)
    }

    /**
     * Walks up the parents, turning off clipping on each ViewGroup, and stops after `until` or at
     * a view with no parent. A view without a parent is left unchanged even if it is `until`.
     */
    fun View.disableClipChildrenUntil(until: View) {
        val parent: ViewParent = this.parent ?: return
        if (this is ViewGroup)
            this.clipChildren = false
        if (this === until)
            return
        if (parent is View)
            parent.disableClipChildrenUntil(until)
    }

    fun Context.dpToPx(dp: Int): Int {
        val r = resources
        // Truncates, so 3 dp at density 1.5 gives 4.5, which is returned as 4.
        return (dp * r.displayMetrics.density).toInt()
    }

    fun formatDuration(milliseconds: Long): String {
        // The sub-second part is dropped. For example, 125000 ms shows "2:05" and 3725000 ms shows
        // "1:02:05".
        val simpleTime = milliseconds / 1000

        return if (simpleTime < 60 * 60) "%d:%02d".format(
            *arrayOf(simpleTime / 60, simpleTime % 60)
        ) else "%d:%02d:%02d".format(*arrayOf(simpleTime / 3600, simpleTime / 60 % 60, simpleTime % 60))
    }

    enum class Alignment {
        START, CENTER, END
    }

    fun View.getAnchorPoint(xMode: Alignment, yMode: Alignment): PointF {
        val location = IntArray(2)
        this.getLocationOnScreen(location)
        // Uses screen coordinates. END is the right or bottom edge.
        return PointF(
            when (xMode) {
                Alignment.START -> (location[0]).toFloat()
                Alignment.CENTER -> location[0] + this.width / 2f
                Alignment.END -> location[0] + this.width.toFloat()
            },
            when (yMode) {
                Alignment.START -> (location[1]).toFloat()
                Alignment.CENTER -> location[1] + this.height / 2f
                Alignment.END -> location[1] + this.height.toFloat()
            }
        )
    }

    /**
     * Returns an empty string while the fragment is not added, instead of reading resources.
     */
    fun Fragment.getStringOrEmpty(id: Int) = if (!isAdded) "" else resources.getString(id)
    fun Fragment.getFormattedStringOrEmpty(resource: Int, vararg formatArgs: Any) =
        if (!this.isAdded) "" else resources.getString(resource, *formatArgs)

    fun formatLapTime(time: Long): String {
        // For example, 83456 ms gives "1:23.45". Minutes do not wrap, so an hour shows "60:00.00".
        return "%d:%02d.%02d".format(
            time / 60000,               // min
            time % 60000 / 1000,        // sec
            time / 10 % 100             // 10 millisec
        )
    }

    fun Context.isPackageVersionAtLeast(packageName: String, version: Int): Boolean {
        val pm = packageManager

        // A package that is not installed never counts as meeting the version.
        return try {
            val pi = pm.getPackageInfo(packageName, 0)
            pi.versionCode >= version
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun Context.launchApp(packageName: String, extras: Bundle?): Boolean {
        // Null when the package has no launch activity, which openApp treats as not installed.
        val i = packageManager.getLaunchIntentForPackage(packageName) ?: return false

        extras?.let {
            i.putExtras(it)
        }

        // Returning false on failure lets openApp fall back to the store page.
        try {
            startActivity(i)
            return true
        } catch (e: ActivityNotFoundException) {
        }

        return false
    }

    fun Context.openStorePage(packageName: String, campaign: String?) {
        // For example, campaign "spring" appends "&referrer=spring". A null campaign appends
        // nothing.
        val referrer = if (campaign == null) {
            ""
        } else {
            "&referrer=$campaign"
        }
        // The https page is opened only when no app handles market: links.
        try {
            val r = "market://details?id=$packageName$referrer"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(r)))
            Log.d("openAppInStore", r)
        } catch (anfe: android.content.ActivityNotFoundException) {
            val r = "https://play.google.com/store/apps/details?id=$packageName$referrer"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(r)))
            Log.d("openAppInStore", r)
        }
    }

    fun Context.showToast(res: Int, duration: Int): Toast = showToast(getString(res), duration)

    fun Context.showToast(text: String, duration: Int): Toast {
        val t = ToastMaker.makeText(this, text, duration)
        t.show()
        return t
    }
}
