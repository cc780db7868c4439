/*
 * Click listener that forwards a click to onSafeClick only when more than 600 ms of uptime has
 * passed since the previous click.
 */
package app.ui

import android.os.SystemClock
import android.view.View

abstract class ThrottledClickListener : View.OnClickListener {

    private var lastClickTime: Long = 0
    override fun onClick(v: View) {
        val time = SystemClock.uptimeMillis()
        val delta: Long = time - lastClickTime
        // This runs even for dropped clicks, so steady tapping keeps being blocked.
        lastClickTime = time
        if (delta <= 600) {
            return
        }

        onSafeClick(v)
    }

    abstract fun onSafeClick(v: View)
}
