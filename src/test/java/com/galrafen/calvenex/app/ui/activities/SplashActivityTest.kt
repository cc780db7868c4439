package com.galrafen.calvenex.app.ui.activities

import android.content.Context
import android.graphics.RectF
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import app.fennetia.sdk.SettingsStore
import app.gc.GameDialog
import app.helper.HelperDialogFragment
import com.onesignal.OSNotification
import com.onesignal.OSNotificationReceivedEvent
import com.galrafen.calvenex.app.MainApplication
import com.galrafen.calvenex.app.db.LocalDatabase
import com.galrafen.calvenex.app.onesignal.NotificationServiceExtension
import com.galrafen.calvenex.app.ui.entry.EntryFragment
import free.solitaire.card.games.jp.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import start.StartSupport
import gameserver.GameServer
import java.time.Duration

/** The start: the launcher logs in against the stand-in game server and opens the entry screen, or stops on its dialog. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class SplashActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val store = SettingsStore(context)
    private val gcHelper get() = (context as MainApplication).networkRetrier

    @Before
    fun pointAtStandIns() = StartSupport.pointSettingsAtStandIns()

    /** Opens the launcher and lets the network come up until [done]. */
    private fun launch(done: (SplashActivity) -> Boolean): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        runUntil { done(splash) }
        return splash
    }

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            StartSupport.networkAvailable()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    /** Where [view] lies on [mask], in the mask's coordinates. */
    private fun rectOn(mask: View, view: View): RectF {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val origin = IntArray(2).also { mask.getLocationInWindow(it) }
        val left = (at[0] - origin[0]).toFloat()
        val top = (at[1] - origin[1]).toFloat()
        return RectF(left, top, left + view.width, top + view.height)
    }

    private fun mainStarted(splash: SplashActivity) = shadowOf(splash).peekNextStartedActivity() != null

    @Test
    fun aNewPlayerRegistersAndReachesTheEntryScreenWithTicketsAndHearts() {
        LocalDatabase.setCurrentTickets(4)
        LocalDatabase.setTicketTimestamp(System.currentTimeMillis())
        LocalDatabase.refillTickets(false)

        val splash = launch(::mainStarted)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        assertTrue(store.hasCredentials())
        assertTrue(gcHelper.loginSuccess)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val entry = main.supportFragmentManager.findFragmentById(R.id.navHostFragment) as EntryFragment
        assertEquals("4", entry.ticketIndicator.countView.text.toString())
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), entry.hpIndicator.hpIcons.map { it.visibility })

        // The first run's guide dims the screen but for a hole over each of the two buttons.
        runUntil { main.binding.group.visibility == View.VISIBLE }
        val mask = main.binding.holeMaskView
        assertEquals(listOf(R.id.buttonEnterGame, R.id.challengeStartButton).map { rectOn(mask, main.findViewById(it)) }, mask.holes)
    }

    @Test
    fun aKnownPlayerLogsInWithTheStoredCredentials() {
        val username = StartSupport.registered()
        val splash = launch(::mainStarted)
        assertTrue(mainStarted(splash))
        assertEquals(username, store.username)
    }

    @Test
    fun aPushedHelpersLetterShowsOnceAtTheNextStartThenTheEntryScreenOpens() {
        val push = JSONObject().put("type", "helpers_letter").put("helpers_letter_word", "hello")
            .put("helpers_letter_url", "android.resource://${context.packageName}/${R.drawable.c}")
        NotificationServiceExtension().remoteNotificationReceived(context, OSNotificationReceivedEvent(OSNotification(push)))

        fun letter(splash: SplashActivity) = splash.supportFragmentManager.fragments.filterIsInstance<HelperDialogFragment>().singleOrNull()?.dialog
        val splash = launch { letter(it)?.findViewById<View>(R.id.button_letter_confirm)?.isVisible == true }
        assertEquals("hello", letter(splash)!!.findViewById<TextView>(R.id.text_letter_confirm).text.toString())
        assertFalse(mainStarted(splash))
        letter(splash)!!.findViewById<View>(R.id.button_letter_confirm).performClick()
        runUntil { mainStarted(splash) }
        assertTrue(mainStarted(splash))

        // Shown once: the start after goes straight on.
        val next = launch(::mainStarted)
        assertTrue(mainStarted(next))
        assertNull(letter(next))
    }

    @Test
    fun aTransferredAccountKeepsTheSplashWithItsDialog() {
        val dialog = blockedWithCode(1)
        assertEquals("データの移行完了", dialog.binding.errorText.text.toString())
    }

    @Test
    fun anAccountMovedToTheWebGameKeepsTheSplashWithItsDialog() {
        val dialog = blockedWithCode(2)
        assertEquals("プレイする", dialog.binding.descriptionText.text.toString())
    }

    /** The server answers [code] for a known player: no main screen, a dialog that back can't close. */
    private fun blockedWithCode(code: Int): GameDialog {
        GameServer.setAccountState(StartSupport.registered(), code)
        val splash = launch { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as GameDialog
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)
        assertEquals(code, gcHelper.loginErrorCode)
        return dialog
    }
}
