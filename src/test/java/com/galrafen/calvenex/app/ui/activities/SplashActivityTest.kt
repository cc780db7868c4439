package com.galrafen.calvenex.app.ui.activities

import android.content.Context
import android.os.Looper
import android.view.View
import app.fennetia.sdk2.FenneTiaApi
import app.fennetia.sdk2.FenneTiaHelper
import app.fennetia.sdk2.SettingsStore
import app.gc.GameDialog
import com.galrafen.calvenex.app.MainApplication
import com.galrafen.calvenex.app.db.LocalDatabase
import com.galrafen.calvenex.app.ui.entry.EntryFragment
import free.solitaire.card.games.jp.R
import kotlinx.coroutines.runBlocking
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
import stubs.gameserver.GameServer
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

    /** Opens the launcher and lets the network come up until [done] or 15 s have passed. */
    private fun launch(done: (SplashActivity) -> Boolean): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 15_000
        while (!done(splash) && System.currentTimeMillis() < end) {
            StartSupport.networkAvailable()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return splash
    }

    private fun mainStarted(splash: SplashActivity) = shadowOf(splash).peekNextStartedActivity() != null

    /** A player who registered on an earlier run. */
    private fun registered(): String = runBlocking {
        val client = FenneTiaHelper.getRetrofit(context)
        FenneTiaApi(context, client, client.retrofit).retryLogin(1)
        store.username!!
    }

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
    }

    @Test
    fun aKnownPlayerLogsInWithTheStoredCredentials() {
        val username = registered()
        val splash = launch(::mainStarted)
        assertTrue(mainStarted(splash))
        assertEquals(username, store.username)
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
        GameServer.setAccountState(registered(), code)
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
