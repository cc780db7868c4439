/*
 * Checks that GcHelper.getHp counts days in GMT+9 on the server's clock. A challenge state with
 * three losses at the last second of a GMT+9 day is rechecked with serverTimeOffset set just
 * before and just after the next midnight.
 */
package app.gc

import com.galrafen.calvenex.app.challenge.ChallengeStatus
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Instant

/** The hearts' day is Japan's (GMT+9), on the server's clock. */
@RunWith(RobolectricTestRunner::class)
class HpDayTest {
    private val gc = GcHelper(RuntimeEnvironment.getApplication(), MainScope())

    /** Three losses at 23:59:59 in Japan; the server's clock reads [serverNow]. */
    private fun hpAt(serverNow: String): Int {
        gc.currentChallengeState = ChallengeStatus(Instant.parse("2026-12-14T14:59:59Z").toEpochMilli(), 3, 3)
        // The offset is the target instant minus the device's current time, so the current time
        // plus the offset reads serverNow.
        gc.serverTimeOffset = Instant.parse(serverNow).toEpochMilli() - System.currentTimeMillis()
        gc.updateChallengeDay()
        return gc.getHp()
    }

    @Test
    fun theHeartsComeBackAtMidnightInJapanOnTheServersClock() {
        // 14:59:59.900 UTC is 23:59:59.900 in GMT+9, the same day as the losses, so hp is 0.
        // 15:00:00.100 UTC is 00:00:00.100 of the next day, so updateChallengeDay sets newDay and
        // hp returns to 3.
        assertEquals(0, hpAt("2026-12-14T14:59:59.900Z"))
        assertFalse(gc.newDay)
        assertEquals(3, hpAt("2026-12-14T15:00:00.100Z"))
        assertTrue(gc.newDay)
    }
}
