/*
 * Checks two ways back into the app. A OneSignal notification-opened event starts SplashActivity
 * as a new task. Stopping the main activity while game-center rewards wait schedules an alarm, and
 * its receiver posts a notification that leads to SplashActivity. The reminder test builds the
 * background state by hand: the process list makes the app look cached before GcAlertReceiver gets
 * the alarm's saved intent.
 */
package app.fennetia.sdk

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Process
import com.onesignal.OSNotification
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal
import com.galrafen.calvenex.app.ui.activities.SplashActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.StartSupport
import gameserver.GameServer

/** A tapped push opens the app; rewards left in the game center bring a reminder once the app is left. */
@RunWith(RobolectricTestRunner::class)
class PushAndReminderTest {
    private val controller by lazy { StartSupport.startMainController() }
    private val main get() = controller.get()

    @Test
    fun aTappedPushOpensTheAppAtItsLauncher() {
        OneSignal.notificationOpened(OSNotificationOpenedResult(OSNotification(JSONObject().put("type", "news"))))
        val opened = shadowOf(main.application).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, opened.component!!.className)
        // The start comes from the application context, not an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun leavingTheAppWithRewardsToClaimSetsTheReminderThatNotifiesInTheBackground() {
        // Off the jp server, the game center's rewards are on for this player and wait there.
        GameServer.setCountry("TW")
        GameServer.setSolitaire2020(StartSupport.registered(), true, true)
        val alarms = shadowOf(main.getSystemService(AlarmManager::class.java))
        // No alarm exists while the activity is in the foreground; the one checked next must come
        // from pause and stop.
        assertNull(alarms.peekNextScheduledAlarm())

        controller.pause().stop()
        val alarm = alarms.peekNextScheduledAlarm()!!
        // 23 × 3,600,000 ms is 82,800,000 ms, so the alarm must be set more than 23 hours ahead.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 23 * 3_600_000L)

        // The alarm fires while the app is in the background.
        shadowOf(main.getSystemService(ActivityManager::class.java)).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            // Giving this pid and package IMPORTANCE_CACHED is what makes the receiver treat the
            // app as being in the background.
            pid = Process.myPid(); processName = main.packageName; importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }))
        val fire = shadowOf(alarm.operation).savedIntent
        // The receiver is called directly with the alarm's saved intent, in place of the alarm
        // firing.
        GcAlertReceiver().onReceive(main.application, fire)
        val posted = shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, opens.component!!.className)
        // The default of 0 means a missing extra fails the check.
        assertEquals(1, opens.getIntExtra("local_push_type", 0))
        assertNotNull(posted.extras.getString("android.title"))
        // Resetting the country keeps TW from reaching later tests.
        GameServer.setCountry("JP")
    }
}
