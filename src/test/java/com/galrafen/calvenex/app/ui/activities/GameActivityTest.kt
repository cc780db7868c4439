/*
 * Drives the game screen under Robolectric through its real UI and reads results back from the
 * board's game model, the local prefs and database, and the ticket count. Buttons are clicked, and
 * cards are tapped or dragged with dispatched touch events. Most tests first write a hand-built
 * deal into prefs with saveGame, so opening GameActivity resumes that deal instead of dealing at
 * random. After acting, a test calls settle for work on the main looper or await for work on other
 * threads. Tests that talk to GameServer log in first and put back, in a finally block, any server
 * setting they change.
 */
package com.galrafen.calvenex.app.ui.activities

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.edit
import app.calvenex.ui.CardImageView
import app.firebase.game.DbGameInfo
import app.firebase.game.GameDatabase
import app.luckywheel.LuckyWheelFragment
import app.ui.components.StyledDialogFragment
import app.ui.dialog.FieldSettingsFragment
import app.ui.dialog.GameFinishedDialog
import c.k.a.achievement.Achievement
import c.k.a.achievement.AchievementItem
import c.k.a.cards.CalvenexGame
import c.k.a.cards.Card
import c.k.a.cards.FaceCard
import c.k.a.cards.Rank
import c.k.a.cards.Suit
import com.galrafen.calvenex.app.MainApplication
import com.galrafen.calvenex.app.db.LocalDatabase
import com.galrafen.calvenex.app.ui.entry.EntryFragment
import free.solitaire.card.games.jp.R
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.StartSupport
import gameserver.GameServer
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset

/** The game screen's jobs, from the entry screen's button and the screen's own buttons and touches. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class GameActivityTest {
    /**
     * This is read on every access, so it always follows the application Robolectric built for the
     * current test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    /**
     * This runs before each test, so every test starts from the settings this call sets.
     */
    @Before
    fun standIns() = StartSupport.pointSettingsAtStandIns()

    /**
     * This advances the paused main looper six times by 300 ms, 1.8 s of virtual time in all, so
     * posted work and short animations run. It does not wait for other threads; that is what await
     * is for.
     */
    private fun settle() = repeat(6) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) }

    /** Runs the main looper until [done] holds; Room and the servers answer on their own threads. */
    private fun await(done: () -> Boolean) {
        // The deadline uses wall-clock time, because the awaited work runs on real threads that
        // virtual looper time cannot speed up.
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            // Each pass moves looper time on by 100 ms and then sleeps 20 ms of real time, so
            // background threads get to post their results and the main thread can run them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        // The condition is checked once more, so a timeout fails here rather than at a later
        // assertion that says less.
        assertTrue(done())
    }

    /**
     * A null intent gives the default launch intent. setup runs create, start, resume and visible
     * before settle runs.
     */
    private fun open(intent: Intent? = null): ActivityController<GameActivity> =
        Robolectric.buildActivity(GameActivity::class.java, intent).setup().also { settle() }

    /**
     * This reads the flow's current value without collecting it, so it is only accurate after the
     * writes have settled or been awaited.
     */
    private fun tickets() = LocalDatabase.ticketsFlow.value.num

    /**
     * The !! throws if fromValue returns null, so only values it knows, such as 1 and 13 in these
     * tests, can be used.
     */
    private fun card(suit: Suit, value: Int, hidden: Boolean = false) = FaceCard(Card(suit, Rank.fromValue(value)!!), hidden)

    /** A game left on the entry screen's prefs, as leaving the screen saves it. */
    private fun saveGame(foundations: ByteArray? = null, deal: CalvenexGame.() -> Unit) {
        // The fresh game is emptied of its history, waste, stock and all tableau piles, so deal
        // builds the whole board from nothing.
        val game = CalvenexGame(CalvenexGame.formatVersion, null).apply {
            history.clear(); waste.clear(); stock.clear(); tableau.forEach { it.clear() }
            deal()
        }
        // When foundations is given, its bytes overwrite the serialized state starting at index 4.
        // This sets the foundations without placing their cards anywhere.
        val state = game.serializeState().also { foundations?.copyInto(it, 4) }
        LocalDatabase.prefs.edit {
            // These are the same three keys that leaving the screen writes: the state as NO_WRAP
            // Base64, a paused timer, and 42 s already elapsed.
            putString("gameState", Base64.encodeToString(state, Base64.NO_WRAP))
            putInt("timerState", GameActivity.TimerState.STATE_PAUSED.ordinal)
            putLong("elapsedTime", 42_000L)
        }
    }

    /** Hearts 8 on spades 9 and clubs 8 beside them; the ace of hearts over a hidden king; two cards in the stock. */
    private fun saveSmallGame() = saveGame {
        // The hidden king lies under the ace, so moving the ace turns the king face up. The
        // autocomplete test relies on this.
        tableau[0] += listOf(card(Suit.CLUBS, 13, hidden = true), card(Suit.HEARTS, 1))
        tableau[1] += card(Suit.SPADES, 9)
        tableau[2] += card(Suit.HEARTS, 8)
        tableau[3] += card(Suit.CLUBS, 8)
        // Two face-down stock cards let the stock test empty the stock in two taps and then turn
        // the waste over.
        stock += listOf(card(Suit.HEARTS, 2, hidden = true), card(Suit.DIAMONDS, 3, hidden = true))
    }

    /**
     * This finds the single CardImageView child of the board showing that card. single fails if
     * the card is missing or shown twice.
     */
    private fun GameActivity.viewOf(suit: Suit, value: Int) =
        (0 until gameArea.childCount).map { gameArea.getChildAt(it) }.filterIsInstance<CardImageView>()
            .single { it.card == Card(suit, Rank.fromValue(value)!!) }

    /**
     * Flag 0 is Base64 DEFAULT, which wraps lines, unlike saveGame's NO_WRAP. The strings are only
     * compared with each other, never with saved prefs.
     */
    private fun state(activity: GameActivity) = Base64.encodeToString(activity.gameArea.game.serializeState(), 0)

    private fun logIn() {
        // The network is made to look available, the retrier is told the connection is back, and
        // the helper blocks until login has succeeded. playerStatus and the server's web video
        // depend on this.
        StartSupport.networkAvailable()
        app.networkRetrier.connectionResumed()
        await { app.networkRetrier.loginSuccess }
    }

    @Test
    fun enterGameTakesATicketAndOpensAnEnabledBoardOnAHintSolvableDeal() {
        // This is set before MainActivity starts, because the next assertion expects the entry
        // screen to be shown.
        LocalDatabase.prefs.edit { putBoolean("guideFinished", true) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        assertTrue(main.supportFragmentManager.fragments.any { it is EntryFragment })
        val before = tickets()
        main.findViewById<View>(R.id.buttonEnterGame).performClick()
        // Clicking the entry button starts GameActivity through an intent that is captured, not
        // launched. The ticket is already taken before the game screen opens.
        val intent = StartSupport.awaitStartedActivity(main)!!

        assertEquals(GameActivity::class.java.name, intent.component!!.className)
        assertEquals(before - 1, tickets())
        val activity = open(intent).get()
        val game = activity.gameArea.game
        assertTrue(activity.laidOut.get())
        assertTrue(activity.gameArea.isEnabled)
        // A fresh deal has tableau piles of 1 to 7 cards, 28 in all, and 24 in the stock, so 28 +
        // 24 = 52.
        assertEquals((1..7).toList(), game.tableau.map { it.size })
        assertEquals(24, game.stockSize())
        // The deal was kept because the hint player won it.
        assertTrue(game.movesByHint > 0)
        assertEquals(GameActivity.TimerState.STATE_INIT, activity.timerState)
    }

    @Test
    fun restartDealsAnUnplayedGameAgainForFreeAndAPlayedOneAfterTheConfirmForATicket() {
        val activity = open().get()
        val tickets = tickets()
        val first = state(activity)
        // With no move played yet, restart neither asks for confirmation nor takes a ticket.
        activity.binding.buttonRestart.performClick()
        // The new deal is searched for off the main thread.
        await { state(activity) != first && !activity.gameArea.isBusy() && activity.gameArea.isEnabled }
        assertEquals(tickets, tickets())

        // One stock tap gives the game exactly one history entry. That makes it a played game, so
        // the next restart asks for confirmation.
        activity.gameArea.deckTop.performClick()
        await { activity.gameArea.game.history.size == 1 }
        activity.binding.buttonRestart.performClick()
        settle()
        val confirm = activity.supportFragmentManager.fragments.filterIsInstance<StyledDialogFragment>().single()
        confirm.requireView().findViewById<View>(R.id.dialogTwoButton2).performClick()
        // The ticket is taken asynchronously after the confirm button, so the test awaits it.
        await { tickets() == tickets - 1 }

        assertTrue(activity.gameArea.game.history.isEmpty())
        assertEquals(24, activity.gameArea.game.stockSize())
        assertEquals(GameActivity.TimerState.STATE_INIT, activity.timerState)
        // The game given up is stored unfinished, with its one move.
        await { runBlocking { LocalDatabase.database.gameDao().getGameDatesSince(0) }.size == 1 }
        val record = runBlocking { LocalDatabase.database.gameDao().getGameDatesSince(0) }.single()
        assertEquals(1, record.moves)
        assertFalse(record.finished)
    }

    @Test
    fun tappingACardMovesItAndStartsTheClock() {
        saveSmallGame()
        val activity = open().get()
        // The game was saved paused, yet resuming it starts the clock running.
        assertEquals(GameActivity.TimerState.STATE_RUNNING, activity.timerState)
        activity.viewOf(Suit.HEARTS, 1).performClick()
        settle()

        // Foundation 0 now holds the ace of hearts as a suit and value pair, and the king it
        // uncovered is face up.
        assertEquals(Suit.HEARTS to 1, activity.gameArea.game.getFoundations()[0])
        assertFalse(activity.gameArea.game.tableau[0].single().faceDown)
        assertTrue(activity.binding.buttonUndo.isEnabled)
    }

    @Test
    fun autocompleteIsOfferedOnlyOnceNoHiddenCardIsLeft() {
        saveSmallGame()
        val activity = open().get()
        // The button is hidden while the king under the ace is face down.
        assertEquals(View.INVISIBLE, activity.binding.buttonAutocomplete.visibility)
        // The ace's move turns the hidden king over.
        activity.viewOf(Suit.HEARTS, 1).performClick()
        settle()
        assertEquals(View.VISIBLE, activity.binding.buttonAutocomplete.visibility)
    }

    @Test
    fun draggingACardAppliesOnlyALegalMove() {
        saveSmallGame()
        val activity = open().get()
        // This sends down, move and up events to the dragged view. Their coordinates are relative
        // to that view, so moving by the difference in the two views' x and y lands it on the
        // target.
        fun drag(view: View, onto: View) {
            val t = SystemClock.uptimeMillis()
            val dx = onto.x - view.x
            val dy = onto.y - view.y
            listOf(MotionEvent.ACTION_DOWN to (0f to 0f), MotionEvent.ACTION_MOVE to (dx to dy), MotionEvent.ACTION_UP to (dx to dy))
                .forEach { (action, at) -> view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at.first, at.second, 0)) }
            settle()
        }
        // Clubs 8 on hearts 8 is not a legal move, so the card goes back and no history entry is
        // added.
        drag(activity.viewOf(Suit.CLUBS, 8), activity.viewOf(Suit.HEARTS, 8))
        assertEquals(1, activity.gameArea.game.tableau[3].size)
        assertTrue(activity.gameArea.game.history.isEmpty())

        drag(activity.viewOf(Suit.HEARTS, 8), activity.viewOf(Suit.SPADES, 9))
        assertEquals(listOf(Rank.NINE, Rank.EIGHT), activity.gameArea.game.tableau[1].map { it.card.weight })
        // The move must show both in the model and in the board's pile views.
        assertEquals(listOf(Rank.NINE, Rank.EIGHT), activity.gameArea.piles[1].map { it.card!!.weight })
    }

    @Test
    fun theStockDealsOneCardAndTurnsTheWasteOverAfterTheInterstitial() {
        saveSmallGame()
        val activity = open().get()
        // Each tap deals one card from the stock to the waste.
        repeat(2) { activity.gameArea.deckTop.performClick(); settle() }
        assertEquals(0, activity.gameArea.game.stockSize())
        assertEquals(2, activity.gameArea.game.getWasteCards().size)

        // A tap on the empty stock turns both waste cards back into the stock.
        activity.gameArea.deckTop.performClick()
        settle()
        assertEquals(2, activity.gameArea.game.stockSize())
        assertTrue(activity.gameArea.game.getWasteCards().isEmpty())
    }

    @Test
    fun undoSpendsAFreeUndoHintShowsAMoveAndAutocompleteFinishes() {
        saveGame(byteArrayOf(0x1D, 0x2D, 0x3C, 0x4C)) {
            tableau[0] += card(Suit.HEARTS, 13)
            tableau[1] += card(Suit.SPADES, 13)
        }
        val activity = open().get()
        val start = state(activity)
        activity.viewOf(Suit.HEARTS, 13).performClick()
        settle()
        activity.binding.buttonUndo.performClick()
        settle()
        // The board is as it was; the undo is counted in the score.
        assertEquals(start.drop(6), state(activity).drop(6))
        assertEquals(1, activity.gameArea.game.score)
        assertEquals(GameActivity.FREE_UNDO_COUNT - 1, activity.freeUndoCount)
        assertEquals("${GameActivity.FREE_UNDO_COUNT - 1}", activity.binding.textUndoCount.text.toString())

        activity.binding.buttonHint.performClick()
        settle()
        // A hint only shows a move, so the board stays as it was.
        assertEquals(start.drop(6), state(activity).drop(6))

        // Each round plays a king and then undoes it, using up one free undo, until the count
        // reaches zero.
        repeat(GameActivity.FREE_UNDO_COUNT - 1) {
            activity.viewOf(Suit.HEARTS, 13).performClick()
            settle()
            activity.binding.buttonUndo.performClick()
            settle()
        }
        // No free undo is left: an undo waits for a rewarded video, and there is none here.
        assertEquals(0, activity.freeUndoCount)
        assertEquals("▶", activity.binding.textUndoCount.text.toString())
        activity.viewOf(Suit.HEARTS, 13).performClick()
        settle()
        val moved = state(activity)
        activity.binding.buttonUndo.performClick()
        settle()
        // No rewarded video can load, so a toast is shown and the move stays on the board.
        assertEquals(activity.getString(R.string.message_ad_not_available), ShadowToast.getTextOfLatestToast())
        assertEquals(moved, state(activity))

        assertEquals(View.VISIBLE, activity.binding.buttonAutocomplete.visibility)
        activity.binding.buttonAutocomplete.performClick()
        // Autocomplete plays its moves out over time, so the win is awaited.
        await { activity.gameArea.game.isWon() }
        assertTrue(activity.autoCompleteUsed)
    }

    @Test
    fun leavingSavesTheGameWithItsTimeAndTheNextVisitResumesIt() {
        val controller = open()
        val activity = controller.get()
        activity.gameArea.deckTop.performClick()
        settle()
        assertEquals(GameActivity.TimerState.STATE_RUNNING, activity.timerState)
        // Five seconds of looper time pass while the clock runs. The saved elapsed time must
        // include them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val state = state(activity)
        // This is the leaving path: pause, stop and destroy write the state, timer and elapsed
        // time to prefs.
        controller.pause().stop().destroy()

        assertEquals(GameActivity.TimerState.STATE_PAUSED.ordinal, LocalDatabase.prefs.getInt("timerState", 0))
        assertTrue(LocalDatabase.prefs.getLong("elapsedTime", 0) >= 5_000)
        val resumed = open().get()
        assertEquals(state, state(resumed))
        assertEquals(GameActivity.TimerState.STATE_RUNNING, resumed.timerState)
        // The resumed chronometer's base is set back by the saved elapsed time, so now minus base
        // is at least 5 s.
        assertTrue(SystemClock.elapsedRealtime() - resumed.textTimer.base >= 5_000)
    }

    @Test
    fun theLastMoveWinsStoresAndReportsTheGameUnlocksAchievementsAndShowsTheFinishDialog() {
        logIn()
        // Two games won earlier today: this is the third.
        runBlocking {
            // Each call stores a finished, submitted game of 90 moves. The query below leaves
            // these out with moves < 90.
            repeat(2) { LocalDatabase.getGameDurationOf(DbGameInfo(90, 80_000, 0, autoComplete = false, finished = true, submitted = true)) }
        }
        saveGame(byteArrayOf(0x1D, 0x2D, 0x3C, 0x4D)) { tableau[0] += card(Suit.HEARTS, 13) }
        val activity = open().get()
        activity.viewOf(Suit.HEARTS, 13).performClick()
        await { activity.supportFragmentManager.findFragmentByTag("game_finished") != null }

        val dialog = activity.supportFragmentManager.findFragmentByTag("game_finished") as GameFinishedDialog
        assertTrue(activity.gameArea.game.isWon())
        assertEquals(1, dialog.moves)
        assertEquals(GameActivity.TimerState.STATE_FINISHED, activity.timerState)
        // movesRank lists the won game's move count, here a single 1.
        assertEquals(listOf(1), LocalDatabase.movesRank)
        // A won game is removed from prefs, so the next visit does not resume it.
        assertNull(LocalDatabase.prefs.getString("gameState", null))
        // The game server answered the record with the player's status and the gems the win earned.
        assertTrue(dialog.earnedEntries > 0)
        assertEquals(activity.getString(R.string.entry_earned, dialog.earnedEntries),
            dialog.dialog!!.findViewById<android.widget.TextView>(R.id.textGameFinishedEntry).text.toString())
        assertNotNull(app.networkRetrier.playerStatus)
        // Exactly one game with fewer than 90 moves is stored: the one-move win, marked finished.
        LocalDatabase.database.query("SELECT moves, finished FROM games WHERE moves < 90", null).use {
            assertTrue(it.moveToFirst())
            assertEquals(listOf(1, 1), listOf(it.getInt(0), it.getInt(1)))
            assertFalse(it.moveToNext())
        }
        // Closing the dialog deals the next game for a ticket.
        val tickets = tickets()
        dialog.dismiss()
        // The next deal takes one ticket and starts with empty history and a full 24-card stock.
        await { tickets() == tickets - 1 && activity.gameArea.game.history.isEmpty() && activity.gameArea.game.stockSize() == 24 }
        // The game database answers on the main thread.
        await {
            // async on lifecycleScope is dispatched to the main looper, so the inner await must
            // idle it for the result to complete. The outer await repeats the fetch until all
            // three unlocks have been written.
            val achievements = activity.lifecycleScope.async { GameDatabase.getAchievements() }
            await { achievements.isCompleted }
            val unlocked = achievements.getCompleted().filter { it.status == AchievementItem.AchievementStatus.UNLOCKED }.map { it.achievement }
            unlocked.containsAll(listOf(Achievement.FIRST, Achievement.MOVES_104, Achievement.PER_DAY_3))
        }
    }

    @Test
    fun fieldSettingsReachTheBoardAndAreKept() {
        val activity = open().get()
        activity.binding.buttonFieldSettings.performClick()
        settle()
        val view = activity.supportFragmentManager.fragments.filterIsInstance<FieldSettingsFragment>().single().requireDialog().window!!.decorView
        // This picks background 4 and card image 3, turns mirror mode on and sound off. Each
        // change reaches the activity while the dialog is still open.
        view.findViewById<View>(R.id.backgroundImage4).performClick()
        view.findViewById<View>(R.id.cardImage3).performClick()
        view.findViewById<CompoundButton>(R.id.switchMirrorMode).isChecked = true
        view.findViewById<CompoundButton>(R.id.toggleSound).isChecked = false
        settle()

        assertEquals(3, activity.level)
        assertEquals(2, activity.statsCount)
        assertTrue(activity.gameArea.mirrorLayout)
        assertFalse(activity.gameArea.soundOn)
        // Mirror mode is also kept in LocalDatabase, so it outlives this activity.
        assertTrue(LocalDatabase.mirrorMode)
    }

    @Test
    fun aNewGameTakesATicketAndWithNoneLeftTheNoTicketStateShows() {
        val activity = open().get()
        val tickets = tickets()
        activity.binding.buttonNewGame.performClick()
        await { tickets() == tickets - 1 && activity.gameArea.isEnabled }

        LocalDatabase.setCurrentTickets(0)
        LocalDatabase.setTicketTimestamp(System.currentTimeMillis())
        val dealt = state(activity)
        activity.binding.buttonNewGame.performClick()
        settle()
        assertEquals(activity.getString(R.string.message_ticket_not_enough), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, activity.binding.textNoTicketNoGem.visibility)
        // No new deal is played without a ticket.
        assertEquals(dealt, state(activity))
        // The board stays disabled, so the current deal cannot be played either.
        assertFalse(activity.gameArea.isEnabled)
    }

    @Test
    fun withNoTicketLeftClosingTheFinishDialogDealsNoNextGame() {
        saveGame(byteArrayOf(0x1D, 0x2D, 0x3C, 0x4D)) { tableau[0] += card(Suit.HEARTS, 13) }
        val activity = open().get()
        // Tickets are emptied after opening, so the resumed game needs no ticket but the next deal
        // would.
        LocalDatabase.setCurrentTickets(0)
        LocalDatabase.setTicketTimestamp(System.currentTimeMillis())
        activity.viewOf(Suit.HEARTS, 13).performClick()
        await { activity.supportFragmentManager.findFragmentByTag("game_finished") != null }
        (activity.supportFragmentManager.findFragmentByTag("game_finished") as GameFinishedDialog).dismiss()
        settle()

        assertTrue(activity.gameArea.game.isWon())
        // The won board stays disabled and no ticket was taken.
        assertFalse(activity.gameArea.isEnabled)
        assertEquals(0, tickets())
    }

    @Test
    fun withTheServersWebVideoOnANewGameWaitsOutTheCountdownThenTakesItsTicket() {
        logIn()
        val activity = open().get()
        val tickets = tickets()
        activity.binding.buttonNewGame.performClick()
        settle()
        // Once logged in, a new game first waits for the web video and takes no ticket yet.
        assertTrue(activity.waitingForVideo.get())
        assertEquals(tickets, tickets())
        // 60 s of looper time runs the countdown out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        await { tickets() == tickets - 1 && !activity.gameArea.isBusy() && activity.gameArea.isEnabled }
    }

    @Test
    fun withTheServersWebVideoOnANewGameIsPlayedAfterTheVideoOrAfterANoAndTheCountdown() {
        logIn()
        val activity = open().get()
        val web = shadowOf(activity.binding.webView)
        // The rewarded page is loaded from the game server's base address when the screen opens.
        assertEquals(GameServer.start() + "games/rewarded.html", web.lastLoadedUrl)
        val page = web.getJavascriptInterface("JSBridge") as GameActivity.GameJsBridge
        // The bridge is called as the page would call it. After this, a new game asks about the
        // video in a dialog.
        page.rewardedSlotReady()
        val tickets = tickets()

        // 「プレイ」: the page is told the player agrees, then grants and closes.
        activity.binding.buttonNewGame.performClick()
        settle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogPositiveButton).performClick()
        // Agreeing evaluates exactly this JavaScript and shows the web view until the page reports
        // it is closed.
        assertEquals("androidSetUserAgree(true)", web.lastEvaluatedJavascript)
        assertEquals(View.VISIBLE, activity.binding.webView.visibility)
        page.rewardedSlotGranted()
        page.rewardedSlotClosed()
        await { tickets() == tickets - 1 && !activity.gameArea.isBusy() && activity.gameArea.isEnabled }
        assertEquals(View.GONE, activity.binding.webView.visibility)

        // 「いいえ」: the countdown runs on, and its end plays the deal.
        activity.binding.buttonNewGame.performClick()
        settle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogNegativeButton).performClick()
        settle()
        // After declining, the board stays disabled until the countdown ends.
        assertFalse(activity.gameArea.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        await { tickets() == tickets - 2 && !activity.gameArea.isBusy() && activity.gameArea.isEnabled }
        assertFalse(activity.watchVideoDialogShown.get())
    }

    @Test
    fun theBackToGameCenterButtonShowsAsOnTheEntryScreen() {
        // Off the jp server, the game center's rewards are on for this player and wait there.
        GameServer.setCountry("TW")
        // The country is put back in finally, so later tests see JP even if this one fails.
        try {
            GameServer.setSolitaire2020(StartSupport.registered(), true, true)
            logIn()
            assertEquals(View.VISIBLE, open().get().binding.backToGcButton.visibility)
        } finally {
            GameServer.setCountry("JP")
        }
    }

    @Test
    fun theWheelButtonOpensTheWheelOverTheGame() {
        val activity = open().get()
        assertEquals(View.VISIBLE, activity.binding.buttonLuckyWheel.visibility)
        activity.binding.buttonLuckyWheel.performClick()
        settle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is LuckyWheelFragment })
        // The wheel opens as a fragment while the activity keeps running.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theServerGivesBackOneSpentChancePerRefillPeriod() {
        // No web video offer: each new game takes its chance at once.
        GameServer.setWebRv(0, 1)
        logIn()
        // A day on, every chance is back.
        val start = Instant.now().plus(Duration.ofDays(1))
        // A fixed clock a day ahead makes the server's time independent of real time.
        GameServer.setClock(Clock.fixed(start, ZoneOffset.UTC))
        try {
            val activity = open().get()
            // Each game is given 5 tickets, so tickets never block it. It then waits until
            // playerStatus is a new object, which marks the server's answer.
            fun newGame() {
                LocalDatabase.setCurrentTickets(5)
                val status = app.networkRetrier.playerStatus
                activity.binding.buttonNewGame.performClick()
                await { app.networkRetrier.playerStatus !== status && !activity.gameArea.isBusy() }
            }
            // Five games use up all the chances.
            repeat(5) { newGame() }
            assertEquals(0, LocalDatabase.currentConsumeChance)

            // With one chance back every 60 minutes, 121 minutes return two chances. The new game
            // spends one, leaving 1, and the next refill is 60 − 1 = 59 minutes away.
            GameServer.setClock(Clock.fixed(start.plus(Duration.ofMinutes(121)), ZoneOffset.UTC))
            newGame()
            assertEquals(1, LocalDatabase.currentConsumeChance)
            assertEquals(Duration.ofMinutes(59).toMillis(), app.networkRetrier.playerStatus!!.getRemainRefillTime())
        } finally {
            GameServer.setClock(Clock.systemUTC())
            GameServer.setWebRv(1, 1)
        }
    }
}
