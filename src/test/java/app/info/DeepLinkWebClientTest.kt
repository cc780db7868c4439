package app.info

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeepLinkWebClientTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val client = AppLinks.DeepLinkWebClient()

    @Test
    fun storePageLinkOpensTheStoreAppOnItsDetailsPage() {
        assertTrue(client.handleUrl(activity, "https://play.google.com/store/apps/details?id=spin.coin.game"))
        assertEquals("market://details?id=spin.coin.game", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun mailLinkBecomesAMailToItsRecipientAndOtherLinksStayInTheWebView() {
        assertTrue(client.handleUrl(activity, "mailto:help@support.example?subject=Hi"))
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertArrayEquals(arrayOf("help@support.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))

        // Ordinary web pages, and a null URL, return false so the WebView loads them as usual.
        assertFalse(client.handleUrl(activity, "https://news.example/page"))
        assertFalse(client.handleUrl(activity, null))
    }

    @Test
    fun mailLinkWithNoMailAppLeavesTheScreenAsItIs() {
        // checkActivities(true) makes starting an activity fail when nothing can handle the
        // intent; handleUrl still returns true without throwing, so the WebView does not try the
        // mailto link.
        shadowOf(activity.application).checkActivities(true)
        assertTrue(client.handleUrl(activity, "mailto:help@support.example"))
    }
}
