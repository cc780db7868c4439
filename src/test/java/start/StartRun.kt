package start

import android.app.Activity
import com.galrafen.calvenex.app.ui.activities.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * The start command (README, `mvn -q test -Pstart`): launches the launcher activity against the
 * stand-in servers, follows each activity it starts and writes one PNG per screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class StartRun {
    @Test
    fun start() {
        StartSupport.pointSettingsAtStandIns()
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var screen = 1
        while (screen <= 10) {
            StartSupport.networkAvailable()
            val next = StartSupport.awaitStartedActivity(activity, 10_000)
            StartSupport.screenshot(activity, "screen-%02d-%s".format(screen++, activity.javaClass.simpleName))
            next ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
        }
    }
}
