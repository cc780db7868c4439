package com.galrafen.calvenex.app.ui.entry

import android.app.Activity
import android.view.View
import android.webkit.WebView
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import app.ui.components.StyledDialogFragment
import com.galrafen.calvenex.app.challenge.ChallengeStatus
import com.galrafen.calvenex.app.db.LocalDatabase
import com.galrafen.calvenex.app.ui.activities.GameActivity
import com.galrafen.calvenex.app.ui.activities.MainActivity
import com.galrafen.calvenex.app.ui.components.HpIndicatorView
import com.galrafen.calvenex.app.ui.components.TicketIndicatorView
import com.galrafen.calvenex.app.ui.screens.ScreenHost
import free.solitaire.card.games.jp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import gameserver.GameServer

@RunWith(RobolectricTestRunner::class)
class EntryFragmentTest {
    private val host = ScreenHost()

    private fun MainActivity.startedGame() =
        shadowOf(this).nextStartedActivityForResult?.takeIf { it.intent.component!!.className == GameActivity::class.java.name }

    @Test
    fun aGameTakesATicketAndItsReturnRefillsOnTheServerSettings() {
        host.login()
        LocalDatabase.prefs.edit { putBoolean("guideFinished", true) }
        val activity = host.main()
        val tickets = activity.findViewById<TicketIndicatorView>(R.id.ticketIndicator)
        // What the indicator's chronometer shows at its next tick.
        fun count(): String {
            tickets.timerView.onChronometerTickListener.onChronometerTick(tickets.timerView)
            return tickets.countView.text.toString()
        }
        val before = count().toInt()

        activity.findViewById<View>(R.id.buttonEnterGame).performClick()
        val game = activity.startedGame()!!
        assertEquals((before - 1).toString(), count())

        // The server's answer to the ticket brought its settings: 5 tickets at most, one an hour.
        host.until { LocalDatabase.prefs.getInt("ticketsMax", 10) == 5 }
        shadowOf(activity).receiveResult(game.intent, Activity.RESULT_OK, null)
        assertEquals(3_600_000L, LocalDatabase.ticketsFlow.value.refillMillis)
        assertEquals(5, LocalDatabase.ticketsFlow.value.limit)
    }

    /** A logged-in player past the guide, on the entry screen whose web video page (its script, as a browser runs it) is ready. */
    private fun mainWithTheVideoReady(): MainActivity {
        host.login()
        LocalDatabase.prefs.edit { putBoolean("guideFinished", true) }
        return host.main().also { page(it).rewardedSlotReady() }
    }

    private fun page(activity: MainActivity) = shadowOf(activity.findViewById<WebView>(R.id.entryRvWebView))
        .getJavascriptInterface("JSBridge") as EntryFragment.EntryJsBridge

    @Test
    fun aVideoOnTheServersPageStartsTheGameWithoutWaiting() {
        val activity = mainWithTheVideoReady()
        val web = activity.findViewById<WebView>(R.id.entryRvWebView)
        assertEquals(GameServer.start() + "games/rewarded.html", shadowOf(web).lastLoadedUrl)
        val page = page(activity)

        activity.findViewById<View>(R.id.buttonEnterGame).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogPositiveButton).performClick()
        assertEquals("androidSetUserAgree(true)", shadowOf(web).lastEvaluatedJavascript)
        assertEquals(null, activity.startedGame())
        // The page's androidSetUserAgree(true): the video is watched, then closed.
        page.rewardedSlotGranted()
        page.rewardedSlotClosed()

        assertTrue(activity.startedGame() != null)
        assertEquals(9, LocalDatabase.ticketsFlow.value.num)
    }

    @Test
    fun theCountdownStartsTheGameWhenNoVideoIsWatched() {
        val activity = mainWithTheVideoReady()
        activity.findViewById<View>(R.id.buttonEnterGame).performClick()

        host.idle(59_000)
        assertEquals(null, activity.startedGame())
        host.idle(1_500)
        assertTrue(activity.startedGame() != null)
    }

    @Test
    fun aLostChallengeTakesAHeartAwayWithTheHint() {
        host.login()
        val activity = host.main()
        val hearts = activity.findViewById<HpIndicatorView>(R.id.hpIndicator)
        val hint = activity.findViewById<View>(R.id.challengeLossHpHint)
        assertEquals(3, hearts.getHp())
        // The challenge just lost, as its result recorded it; its result page then closes.
        host.gcHelper.currentChallengeState = ChallengeStatus(System.currentTimeMillis(), 0, 1)
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as EntryFragment).animateHpOnReturn = false
        val page = shadowOf(activity.findViewById<WebView>(R.id.challengeRvWebView))
        assertEquals(GameServer.start() + "games/challenge.html", page.lastLoadedUrl)
        (page.getJavascriptInterface("JSBridge") as EntryFragment.EntryJsBridge).onChallengeButtonClick()

        assertEquals(View.VISIBLE, hint.visibility)
        host.idle(1_300)
        assertEquals(0f, hearts.hpIcons[2].alpha)
        assertEquals(2, hearts.getHp())
        host.idle(4_000)
        assertEquals(View.GONE, hint.visibility)
    }

    @Test
    fun noHeartsLeftOffersARefillInAStyledDialog() {
        host.login()
        host.gcHelper.currentChallengeState = ChallengeStatus(System.currentTimeMillis(), 0, 3)
        val activity = host.main()
        val refill = activity.findViewById<View>(R.id.refillHp)
        assertEquals(View.VISIBLE, refill.visibility)

        refill.performClick()
        host.idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<StyledDialogFragment>().single()
        assertEquals(activity.getString(R.string.refill_hp_title),
            dialog.requireView().findViewById<android.widget.TextView>(R.id.dialogTitle).text.toString())
        dialog.requireView().findViewById<View>(R.id.dialogTwoButton1).performClick()
        host.idle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is DialogFragment })
    }
}
