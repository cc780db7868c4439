/*
 * Walks the app screen by screen. Each loop turn reports the network while waiting for the current
 * activity to start another, runs its delayed work and saves a picture. If nothing was started and
 * the screen is MainActivity, it clicks the enter button and waits again. The caught Intent is
 * rebuilt into a fresh activity of the class it names, and the walk stops when no Intent comes or
 * after ten pictures.
 */
package start

import android.app.Activity
import android.os.Looper
import android.view.View
import com.galrafen.calvenex.app.ui.activities.MainActivity
import com.galrafen.calvenex.app.ui.activities.SplashActivity
import free.solitaire.card.games.jp.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.time.Duration

/**
 * The start command (README, `mvn -q test -Pstart`): launches the launcher activity against the
 * stand-in servers, follows each activity it starts (pressing Play on the entry screen) and writes
 * one PNG per screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class StartRun {
    @Test
    fun start() {
        // Runs before the first activity is built, because setup() takes the splash through its
        // lifecycle at once.
        StartSupport.pointSettingsAtStandIns()
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var screen = 1
        while (screen <= 10) {
            var next: android.content.Intent? = null
            // The network is reported until the screen has listened for it and moved on.
            repeat(50) {
                // The wait is fifty tries of about 200 ms each, ten seconds in all. A repeat block
                // can't break early, so once next is set the remaining turns do nothing.
                if (next == null) {
                    StartSupport.networkAvailable()
                    next = StartSupport.awaitStartedActivity(activity, 200)
                }
            }
            // The screen's posted and delayed work (the guide's first deal and hand) runs as on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            // screen++ hands over the old value, so the first file is
            // screen-01-SplashActivity.png.
            StartSupport.screenshot(activity, "screen-%02d-%s".format(screen++, activity.javaClass.simpleName))
            if (next == null && activity is MainActivity) {
                // The new player presses Play on the entry screen.
                activity.findViewById<View>(R.id.buttonEnterGame).performClick()
                next = StartSupport.awaitStartedActivity(activity, 5_000)
            }
            // Ends the walk when neither the wait nor the click started anything.
            next ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            // Passing next gives the new activity that Intent and its extras, as startActivity
            // would.
            activity = Robolectric.buildActivity(type, next).setup().get()
        }
    }
}
