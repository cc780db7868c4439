/*
 * Only start and stop matter. Switching screens starts the next activity before the previous one
 * stops, so the count stays above zero in between, and scheduleRewardReminder runs only when the
 * count drops to zero or below.
 */
package app.gc

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Counts the app's started activities; when the last one stops, the app has gone to the
 * background and GcHelper sets (or clears) the unclaimed-rewards reminder.
 */
class BackgroundReminder(private val gcHelper: GcHelper) : Application.ActivityLifecycleCallbacks {
    private var started = 0

    override fun onActivityStarted(activity: Activity) {
        started++
    }

    override fun onActivityStopped(activity: Activity) {
        started--
        if (started <= 0) {
            // Resetting to zero matters when an activity stops without a counted start, such as
            // one started before these callbacks were registered. Without the reset the count
            // would stay at -1.
            started = 0
            gcHelper.scheduleRewardReminder()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
