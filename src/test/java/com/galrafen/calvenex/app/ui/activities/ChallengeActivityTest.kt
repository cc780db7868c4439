/*
 * Tests ChallengeActivity, a timed race on one deal against an opponent drawn from
 * RandomOpponentParams. Each test starts the activity with the extras EntryFragment.openChallenge
 * sends, ends it by winning, by letting the opponent finish first, or by surrendering, then reads
 * the result intent back through a Parcel as ChallengeResultListener would. Time moves only when
 * the main looper is idled, so the step passed to settle sets how far the challenge clock runs.
 * clearTheDealByTheLastCard loads a nearly finished deal, so one tap wins.
 */
package com.galrafen.calvenex.app.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import app.calvenex.ui.CardImageView
import app.ui.components.StyledDialogFragment
import c.k.a.cards.CalvenexGame
import c.k.a.cards.Card
import c.k.a.cards.FaceCard
import c.k.a.cards.Rank
import c.k.a.cards.Suit
import com.galrafen.calvenex.app.challenge.RandomOpponentParams
import com.galrafen.calvenex.app.db.LocalDatabase
import com.galrafen.calvenex.app.ui.entry.ChallengeFinishedFragment.ChallengeResult
import free.solitaire.card.games.jp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChallengeActivityTest {
    private lateinit var controller: ActivityController<ChallengeActivity>
    private val activity get() = controller.get()

    /** What EntryFragment.openChallenge sends. */
    @Before
    fun openTheChallenge() {
        // LocalDatabase.prefs must be set before the activity reaches the game and ticket store.
        LocalDatabase.prefs = RuntimeEnvironment.getApplication().getSharedPreferences("localGames", Context.MODE_PRIVATE)
        val intent = Intent(RuntimeEnvironment.getApplication(), ChallengeActivity::class.java)
            .putExtra("params", RandomOpponentParams.DEFAULT)
            .putExtra("selfName", "me")
            .putExtra("opponentName", "rival")
            .putExtra("entryCount", 3)
            .putExtra("undoAvailable", true)
        // setup brings the activity to resumed; settle then runs its posted work until gameReady
        // is true.
        controller = Robolectric.buildActivity(ChallengeActivity::class.java, intent).setup()
        settle()
        assertTrue(activity.gameReady)
    }

    /**
     * Six idles of 300 ms move the clock 1.8 s by default; passing minutes lets the opponent
     * finish.
     */
    private fun settle(step: Duration = Duration.ofMillis(300)) =
        repeat(6) { shadowOf(Looper.getMainLooper()).idleFor(step) }

    /** The answer as ChallengeResultListener reads it, after the trip between the activities. */
    private fun result(): Intent {
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val parcel = Parcel.obtain()
        // Writing the result intent into a Parcel and reading it back checks that ChallengeResult
        // survives the trip between activities; the class loader is needed to read the custom
        // Parcelable extras.
        parcel.writeParcelable(shadowOf(activity).resultIntent, 0)
        parcel.setDataPosition(0)
        return parcel.readParcelable<Intent>(javaClass.classLoader)!!.also {
            it.setExtrasClassLoader(javaClass.classLoader)
            parcel.recycle()
        }
    }

    private fun Intent.selfResult() = getParcelableExtra<ChallengeResult>("selfResult")!!
    private fun Intent.opponentResult() = getParcelableExtra<ChallengeResult>("opponentResult")!!

    @Test
    fun clearingTheDealFirstWinsWithTheTimeTaken() {
        // The prepared deal is won with a single tap, so the player's move count is 1.
        activity.clearTheDealByTheLastCard()
        settle()

        val answer = result()
        assertTrue(answer.getBooleanExtra("selfWin", false))
        assertFalse(answer.getBooleanExtra("disconnected", true))
        assertTrue(answer.getBooleanExtra("undoAvailable", false))
        assertEquals(1, answer.selfResult().moves)
        assertNotNull(answer.selfResult().time)
        assertFalse(answer.selfResult().surrender)
        // The opponent had not finished: it shows no time.
        assertNull(answer.opponentResult().time)
    }

    @Test
    fun whenTheOpponentClearsTheDealFirstThePlayerLoses() {
        // Six 5-minute idles give 30 minutes of clock with no player moves.
        settle(Duration.ofMinutes(5))

        val answer = result()
        assertFalse(answer.getBooleanExtra("selfWin", true))
        assertFalse(answer.getBooleanExtra("disconnected", true))
        assertNull(answer.selfResult().time)
        val opponent = answer.opponentResult()
        // Its time is the gamma draw past the loc, at least 35.5 s with the default curves.
        assertTrue(opponent.time!! >= 35_500L)
        // The opponent's move count is at least the number of moves in the deal's hint solution.
        assertTrue(opponent.moves >= activity.gameArea.game.movesByHint)
        assertFalse(opponent.surrender)
    }

    @Test
    fun backAsksAndYesSurrenders() {
        // Back asks before surrendering through a StyledDialogFragment tagged challengeSurrender;
        // its first of two buttons is yes.
        activity.findViewById<View>(R.id.challengeBackButton).performClick()
        settle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("challengeSurrender") as StyledDialogFragment
        dialog.requireView().findViewById<View>(R.id.dialogTwoButton1).performClick()
        settle()

        val answer = result()
        assertFalse(answer.getBooleanExtra("selfWin", true))
        assertFalse(answer.getBooleanExtra("disconnected", true))
        assertTrue(answer.selfResult().surrender)
        assertNull(answer.selfResult().time)
        assertNull(answer.opponentResult().time)
    }

    @Test
    fun withoutUndoTheButtonOffersAVideoAndUndoesNothing() {
        // Starts a new activity whose intent carries only undoAvailable, set to false.
        controller = Robolectric.buildActivity(
            ChallengeActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ChallengeActivity::class.java).putExtra("undoAvailable", false)
        ).setup()
        settle()
        // Tapping the deck makes one move, so there is something for undo to act on.
        activity.gameArea.deckTop.performClick()
        settle()
        val moves = activity.gameArea.game.getMoveCount()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.challengeUndoAdIcon).visibility)
        activity.findViewById<View>(R.id.challengeUndoButton).performClick()
        settle()
        // No video is ready here, so nothing is earned.
        assertEquals(moves, activity.gameArea.game.getMoveCount())
        // The flag stays false, since no video was watched.
        assertFalse(activity.undoAvailable)
    }
}

/** Every card home but the king of hearts, which waits on the first pile; then the king is tapped. */
fun ChallengeActivity.clearTheDealByTheLastCard() {
    val board = gameArea
    val deal = CalvenexGame(CalvenexGame.formatVersion, null).apply {
        // Clears every pile and the move history, then fills each foundation with its suit's cards
        // in rank order, leaving out only the king of hearts.
        history.clear(); waste.clear(); stock.clear(); tableau.forEach { it.clear() }
        Suit.entries.forEachIndexed { f, suit ->
            Rank.entries.filter { suit != Suit.HEARTS || it != Rank.KING }
                .forEach { addToFoundation(f, FaceCard(Card(suit, it), false)) }
        }
        // The king of hearts lies alone and face up on the first column; moving it home is the
        // winning move.
        tableau[0] += FaceCard(Card(Suit.HEARTS, Rank.KING), false)
    }
    board.loadGame(deal)
    // The looper runs after the load, so the card views are laid out before the king's view is
    // looked up and tapped.
    repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) }
    (0 until board.childCount).map { board.getChildAt(it) }.filterIsInstance<CardImageView>()
        .single { it.card == Card(Suit.HEARTS, Rank.KING) }.performClick()
}
