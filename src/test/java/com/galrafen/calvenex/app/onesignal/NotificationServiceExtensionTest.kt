/*
 * Tests the OneSignal received-notification hook. A push whose type is helpers_letter saves its
 * image URL and word into the HelpersLetter preferences and clears HelpersLetterHasShown, so the
 * letter is shown on the next start; other types leave those keys alone. Every push, including one
 * with no data or no word, has its event completed, so the notification is still shown.
 */
package com.galrafen.calvenex.app.onesignal

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.onesignal.OSNotification
import com.onesignal.OSNotificationReceivedEvent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationServiceExtensionTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("HelpersLetter", Context.MODE_PRIVATE)

    private fun receive(data: JSONObject?): OSNotificationReceivedEvent {
        val event = OSNotificationReceivedEvent(OSNotification(data))
        NotificationServiceExtension().remoteNotificationReceived(context, event)
        return event
    }

    @Test
    fun aHelpersLetterPushIsStoredForTheNextStartAndShown() {
        // Marked as shown first, so the check below proves the push reset it.
        prefs.edit().putBoolean("HelpersLetterHasShown", true).commit()
        val event = receive(JSONObject().put("type", "helpers_letter")
            .put("helpers_letter_url", "http://127.0.0.1/letter.png").put("helpers_letter_word", "hello"))

        assertEquals("http://127.0.0.1/letter.png", prefs.getString("HelpersLetterUrl", null))
        assertEquals("hello", prefs.getString("HelpersLetterWord", null))
        assertFalse(prefs.getBoolean("HelpersLetterHasShown", true))
        // The event is completed with its own notification, unchanged.
        assertSame(event.notification, event.completed)
    }

    @Test
    fun otherPushesLeaveTheLetterAloneAndABadPayloadIsStillShown() {
        // Only helpers_letter pushes touch the stored letter.
        receive(JSONObject().put("type", "news"))
        assertNull(prefs.getString("HelpersLetterUrl", null))

        // A null payload still completes the event.
        assertTrue(receive(null).isComplete)
        receive(JSONObject().put("type", "helpers_letter").put("helpers_letter_url", "old").put("helpers_letter_word", "old"))
        // A letter with no word still saves its URL and completes the event.
        val noWord = receive(JSONObject().put("type", "helpers_letter").put("helpers_letter_url", "u"))
        assertTrue(noWord.isComplete)
        // The new letter goes without the last one's word.
        assertEquals("u", prefs.getString("HelpersLetterUrl", null))
        assertNull(prefs.getString("HelpersLetterWord", null))
    }
}
