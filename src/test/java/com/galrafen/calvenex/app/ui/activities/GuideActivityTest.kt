/*
 * Walks GuideActivity's three tutorial pages under Robolectric. Each page is a board with a mask
 * over it, and the mask's holes mark where a tap should count. tapThroughHole checks that a card's
 * rectangle lies inside a hole before clicking it, so each step tests both the highlight and the
 * move. Finishing a page's steps clears its holes and turns the pager. The last page's
 * autocomplete wins the game, marks the guide finished in prefs and ends the activity with
 * RESULT_OK.
 */
package com.galrafen.calvenex.app.ui.activities

import android.app.Activity
import android.content.Context
import android.graphics.RectF
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.calvenex.ui.CardImageView
import c.k.a.cards.Card
import c.k.a.cards.Rank
import c.k.a.cards.Suit
import com.galrafen.calvenex.app.db.LocalDatabase
import com.galrafen.calvenex.app.ui.components.HoleMaskView
import com.galrafen.calvenex.ui.CalvenexWidget
import free.solitaire.card.games.jp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GuideActivityTest {
    private lateinit var activity: GuideActivity

    @Before
    fun openTheGuide() {
        // What MainApplication does at start.
        LocalDatabase.prefs = RuntimeEnvironment.getApplication().getSharedPreferences("localGames", Context.MODE_PRIVATE)
        activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        settle()
        assertEquals(View.VISIBLE, activity.pager.visibility)
    }

    private fun settle() = repeat(6) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) }

    private fun board(id: Int) = activity.findViewById<CalvenexWidget>(id)
    private fun mask(id: Int) = activity.findViewById<HoleMaskView>(id)
    /**
     * x and y are the view's position in its parent, translation included.
     */
    private fun rectOf(view: View) = RectF(view.x, view.y, view.x + view.width, view.y + view.height)
    private fun cardView(board: CalvenexWidget, suit: Suit, rank: Rank) =
        (0 until board.childCount).map { board.getChildAt(it) }.filterIsInstance<CardImageView>()
            .single { it.card == Card(suit, rank) }

    /** Taps the card, after checking that the mask shows it through one of its holes. */
    private fun tapThroughHole(board: CalvenexWidget, mask: HoleMaskView, suit: Suit, rank: Rank) {
        val view = cardView(board, suit, rank)
        // The whole card rectangle must lie inside one hole, so a card only half inside a hole
        // fails.
        assertTrue("$suit $rank is not in a hole", mask.holes.any { it.contains(rectOf(view)) })
        view.performClick()
        settle()
    }

    private fun finishPage1() {
        val board = board(R.id.guideGameArea1)
        val mask = mask(R.id.guideMask1)
        tapThroughHole(board, mask, Suit.SPADES, Rank.SIX)
        tapThroughHole(board, mask, Suit.HEARTS, Rank.KING)
        tapThroughHole(board, mask, Suit.DIAMONDS, Rank.SEVEN)
    }

    @Test
    fun page1TakesTheTapsItShowsAndMovesOnToPage2() {
        val board = board(R.id.guideGameArea1)
        val mask = mask(R.id.guideMask1)
        assertEquals(activity.getString(R.string.guide_move_rule_1), activity.findViewById<TextView>(R.id.guideText1).text)
        tapThroughHole(board, mask, Suit.SPADES, Rank.SIX)
        // The spades 6 left pile 0 for the 7 on pile 4, and the text moves on to the next rule.
        assertEquals(listOf(Rank.SEVEN, Rank.SIX), board.game.tableau[4].takeLast(2).map { it.card.weight })
        assertTrue(board.game.tableau[0].isEmpty())
        assertEquals(activity.getString(R.string.guide_move_rule_2), activity.findViewById<TextView>(R.id.guideText1).text)

        tapThroughHole(board, mask, Suit.HEARTS, Rank.KING)
        tapThroughHole(board, mask, Suit.DIAMONDS, Rank.SEVEN)
        // The last step clears every hole, and the pager goes to page 2, which is index 1.
        assertTrue(mask.holes.isEmpty())
        assertEquals(1, activity.pager.currentItem)
    }

    @Test
    fun aTapOutsideTheHolesLeavesThePageAsItIs() {
        val board = board(R.id.guideGameArea1)
        val mask = mask(R.id.guideMask1)
        val holes = mask.holes.map(::RectF)
        val stock = board.game.stockSize()

        // The stock lies outside the holes; page 1 takes no deal.
        board.deckTop.performClick()
        settle()
        assertEquals(stock, board.game.stockSize())
        assertTrue(board.game.getWasteCards().isEmpty())
        assertEquals(holes, mask.holes)
        assertEquals(0, activity.pager.currentItem)
        assertFalse(board.isBusy())
    }

    @Test
    fun page2DealsThenBuildsTheFoundationsAndMovesOnToPage3() {
        finishPage1()
        val board = board(R.id.guideGameArea2)
        val mask = mask(R.id.guideMask2)
        // A tap on the lone King is no step of page 2.
        val moves = board.game.getMoveCount()
        cardView(board, Suit.HEARTS, Rank.KING).performClick()
        settle()
        assertEquals(moves, board.game.getMoveCount())

        repeat(2) {
            // There is exactly one hole, and it is over the stock for each of the two deals.
            assertTrue(mask.holes.single().contains(board.deckRect))
            board.deckTop.performClick()
            settle()
        }
        tapThroughHole(board, mask, Suit.CLUBS, Rank.NINE)
        assertEquals(Card(Suit.CLUBS, Rank.NINE), board.game.tableau[5].last().card)
        board.deckTop.performClick()
        settle()
        tapThroughHole(board, mask, Suit.SPADES, Rank.ACE)
        tapThroughHole(board, mask, Suit.SPADES, Rank.TWO)
        tapThroughHole(board, mask, Suit.HEARTS, Rank.ACE)
        // Spades are built up to 2 and hearts to 1, in the first two foundations.
        assertEquals(listOf(Suit.SPADES to 2, Suit.HEARTS to 1), board.game.getFoundations().take(2))
        assertTrue(mask.holes.isEmpty())
        assertEquals(2, activity.pager.currentItem)
    }

    @Test
    fun thePage3AutoCompleteEndsTheGuideFinished() {
        // Two presses skip pages 1 and 2 without playing them.
        activity.findViewById<View>(R.id.guideNextButton).performClick()
        activity.findViewById<View>(R.id.guideNextButton).performClick()
        settle()
        assertEquals(2, activity.pager.currentItem)
        val board = board(R.id.guideGameArea3)
        tapThroughHole(board, mask(R.id.guideMask3), Suit.SPADES, Rank.KING)
        val button = activity.findViewById<View>(R.id.guideAutoComplete)
        assertEquals(View.VISIBLE, button.visibility)
        assertTrue(mask(R.id.guideMask3).holes.single().contains(rectOf(button)))
        assertFalse(LocalDatabase.prefs.getBoolean("guideFinished", false))

        button.performClick()
        // Twenty settles, 36 s of looper time, let autocomplete play every card.
        repeat(20) { settle() }
        assertTrue(board.game.isWon())
        assertTrue(LocalDatabase.prefs.getBoolean("guideFinished", false))
        assertTrue(activity.isFinishing)
        // The guide returns RESULT_OK to its caller as it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
