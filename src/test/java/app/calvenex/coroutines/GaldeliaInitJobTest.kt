/*
 * Starts the main screen with GaldeliaSdk's state reset and waits until the SDK reports itself
 * connected and the tracker has seen a /v0/event request carrying the app's key. It then checks
 * that the last keyed request names the app's package and carries no event.
 */
package app.calvenex.coroutines

import android.util.Base64
import app.testing.awaitMain
import galdelia.sdk.GaldeliaSdk
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.StartSupport

@RunWith(RobolectricTestRunner::class)
class GaldeliaInitJobTest {
    @Test
    fun theMainScreenConnectsTheTrackerWithTheAppsKey() {
        // Clearing the instance and the connected flag makes the connect happen during this start
        // instead of carrying over from another test.
        GaldeliaSdk.instance = null
        GaldeliaSdk.connected.set(false)
        val main = StartSupport.startMain()
        val auth = "Basic " + Base64.encodeToString("galdelia-api-key".toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE)
        awaitMain { GaldeliaSdk.connected.get() && StartSupport.tracker.requests("/v0/event").any { it.authorization == auth } }
        val connect = StartSupport.tracker.requests("/v0/event").last { it.authorization == auth }
        assertEquals(main.packageName, connect.params["bundle_id"])
        assertEquals(null, connect.params["event"])
    }
}
