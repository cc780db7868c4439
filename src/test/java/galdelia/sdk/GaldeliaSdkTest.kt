/*
 * Tests GaldeliaSdk against a TrackerServer whose URL is stored in the SDK's settings before each
 * SDK is built. Events tracked before the SDK has connected wait in pendingEvents; the connect
 * post goes out first, and the queue is posted after it in the same session. The await helpers
 * turn the main looper, where the SDK's tasks end, until the server holds enough requests and no
 * connectTask is running. The tests cover the queue, the retry throttle after a failed connect,
 * dropping duplicates in flight, the purchase fields and encoding, and the signing key and
 * subversion.
 */
package galdelia.sdk

import android.content.Context
import android.os.Looper
import android.util.Base64
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.galdelia.TrackerServer

@RunWith(RobolectricTestRunner::class)
class GaldeliaSdkTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var tracker: TrackerServer
    private lateinit var sdk: GaldeliaSdk

    @Before
    fun setUp() {
        tracker = TrackerServer()
        // commit writes synchronously, so the SDK built below already reads the tracker's URL.
        context.getSharedPreferences("GaldeliaSettings", Context.MODE_PRIVATE).edit()
            .putString("TrackerUrl", tracker.baseUrl()).commit()
        // connected is shared by every SDK instance, so it is cleared before each test.
        GaldeliaSdk.connected.set(false)
        sdk = GaldeliaSdk(context, "api-key", null, null)
    }

    @After
    fun tearDown() = tracker.stop()

    // Runs the main looper (where the tasks end) until done() holds or millis pass.
    private fun await(millis: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) break
            Thread.sleep(20)
        }
        // A last turn runs tasks posted after the final check; a timeout does not fail here, so
        // the assertions after a call decide.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun awaitPosts(path: String, count: Int, millis: Long = 5000): List<TrackerServer.Request> {
        // Requiring connectTask to be null waits until the connect has finished too, not just
        // until the posts have arrived.
        await(millis) { tracker.requests(path).size >= count && sdk.connectTask == null }
        return tracker.requests(path)
    }

    @Test
    fun anEventBeforeConnectIsQueuedThenPostedAfterTheConnect() {
        sdk.trackEvent("level_clear")
        assertTrue(sdk.isQueued("level_clear"))

        val posts = awaitPosts("/v0/event", 2)
        // The connect post carries no event name.
        assertEquals(listOf(null, "level_clear"), posts.map { it.params["event"] })
        // Expected header: Basic plus the API key in URL-safe Base64 without line breaks.
        val auth = "Basic " + Base64.encodeToString("api-key".toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE)
        assertTrue(posts.all { it.authorization == auth && it.params["bundle_id"] == context.packageName })
        // The event is posted in the session the connect opened.
        assertEquals(posts[0].params["session_id"], posts[1].params["session_id"])
        assertTrue(GaldeliaSdk.connected.get())
        assertTrue(sdk.pendingEvents.isEmpty())
    }

    @Test
    fun aFailedConnectKeepsTheQueueAndIsRetriedOnlyAfterTheConnectThrottle() {
        tracker.failNext(1)
        // The first connect fails, and 300 ms becomes the window before another connect is tried.
        sdk.connectTimeout = 300
        sdk.trackEvent("a")
        awaitPosts("/v0/event", 1)
        assertFalse(GaldeliaSdk.connected.get())

        // Within the throttle window no new connect is made; the event joins the queue.
        sdk.trackEvent("b")
        // Waiting only 200 ms stays inside the 300 ms window.
        awaitPosts("/v0/event", 2, 200)
        assertEquals(1, tracker.requests("/v0/event").size)
        assertEquals(setOf("a", "b"), sdk.pendingEvents.keys)

        // After 350 ms the window has passed, so the next event starts a new connect.
        Thread.sleep(350)
        sdk.trackEvent("c")
        val posts = awaitPosts("/v0/event", 5)
        // Five posts: the failed and the new connect, both with no event, then a, b and c; sorting
        // puts the nulls first, whatever order the queue was posted in.
        assertEquals(listOf(null, null, "a", "b", "c"), posts.map { it.params["event"] }.sortedBy { it ?: "" })
        assertTrue(sdk.pendingEvents.isEmpty())
    }

    @Test
    fun theSameEventTwiceWhileTheFirstIsInFlightIsDropped() {
        // A finished connect first, so the events below are posted directly.
        sdk.trackEvent("warmup")
        awaitPosts("/v0/event", 2)

        sdk.trackEvent("win")
        // The second win comes while the first is still in flight and is dropped.
        sdk.trackEvent("win")
        assertEquals(1, awaitPosts("/v0/event", 3).count { it.params["event"] == "win" })
        // The key leaves lastSent once the first win has been sent.
        await { !sdk.lastSent.containsKey("win") }
        // Once sent, the key is free again.
        sdk.trackEvent("win")
        assertEquals(2, awaitPosts("/v0/event", 4).count { it.params["event"] == "win" })
    }

    @Test
    fun queueKeysTellValuesKindsAndReceiptDataApart() {
        GaldeliaSdk.connected.set(true) // keeps the queue from being flushed
        // Of nine calls, seven are queued: the int 1 a second time and the same transaction a
        // second time are refused, while a string value, a bare event, receipt data and quantity 2
        // each make a new key.
        assertTrue(sdk.queueIntEvent("stage", 1))
        assertTrue(sdk.queueIntEvent("stage", 2))
        assertFalse(sdk.queueIntEvent("stage", 1))
        assertTrue(sdk.queueEventValue("stage", "1"))
        assertTrue(sdk.queueEvent("stage"))
        assertTrue(sdk.queueTransaction("gems", "JPY", 1, 120.0))
        assertTrue(sdk.queueTransactionData("gems", "JPY", 1, 120.0, "r", "s"))
        assertFalse(sdk.queueTransaction("gems", "JPY", 1, 120.0))
        assertTrue(sdk.queueTransaction("gems", "JPY", 2, 120.0))
        assertEquals(7, sdk.pendingEvents.size)
    }

    @Test
    fun aPurchaseIsPostedWithItsFieldsAndAnUnknownCurrencyIsNot() {
        // XXZ is not a known currency, so nothing is queued.
        sdk.trackPurchase("gems", "XXZ", 1, 1.0)
        assertTrue(sdk.pendingEvents.isEmpty())

        sdk.trackPurchase("gems", "JPY", 2, 120.0)
        val purchase = awaitPosts("/v0/purchase", 1).single().params
        assertEquals(listOf("gems", "JPY", "2", "120.0"), listOf("product_id", "currency", "quantity", "price").map { purchase[it] })
    }

    @Test
    fun purchaseDataQueuedBeforeTheConnectIsPostedEncodedOnceAsWhenConnected() {
        sdk.trackPurchaseData("gems", "JPY", 1, 120.0, "a+b/c=", "s=")
        val purchase = awaitPosts("/v0/purchase", 1).single().params
        // The receipt and signature arrive percent-encoded once: + becomes %2B, / becomes %2F and
        // = becomes %3D, with no second encoding of the percent signs.
        assertEquals(listOf("a%2Bb%2Fc%3D", "s%3D"), listOf(purchase["receipt"], purchase["signature"]))
    }

    @Test
    fun theSigningKeyAndSubversionGivenGoWithTheRequests() {
        // This SDK is built with a signing key and subversion 3, which the connect post carries.
        sdk = GaldeliaSdk(context, "api-key", "signing-key", 3)
        sdk.trackEvent("a")
        val connect = awaitPosts("/v0/event", 2)[0].params
        assertEquals("3", connect["app_subversion"])
        assertTrue(connect["signature"]!!.isNotBlank())
    }
}
