/*
 * Exercises CalvenexWidget, the card board, on a small deal built by hand: an ace of hearts over a
 * face-down king, the 9 of spades, the 8 of hearts, the 8 of clubs, and two cards in the stock.
 * Moves are made by tapping, dragging and tapping the stock. Each test checks the CalvenexGame
 * model and the widget's views together: the piles of card views, cardPositions keyed by view id,
 * translations, and whether the board is still busy. settle lets the animations run out between
 * steps. Undo, move vetoes, autocomplete and the mirrored drawables are covered too.
 */
package com.galrafen.calvenex.ui

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.calvenex.ui.CardImageView
import c.k.a.cards.CalvenexGame
import c.k.a.cards.Card
import c.k.a.cards.FaceCard
import c.k.a.cards.Rank
import c.k.a.cards.Suit
import free.solitaire.card.games.jp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CalvenexWidgetTest {
    private lateinit var widget: CalvenexWidget
    private val game get() = widget.game

    /**
     * Rank.fromValue returns null for a value with no rank, which fails on the !!.
     */
    private fun card(suit: Suit, value: Int, hidden: Boolean = false) = FaceCard(Card(suit, Rank.fromValue(value)!!), hidden)

    @Before
    fun dealAKnownGame() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        widget = CalvenexWidget(activity, Robolectric.buildAttributeSet().build())
        // What the layout inflater does once it has read the board's tag.
        View::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(widget)
        // The new game's own deal is emptied, history included, so the layout below is the whole
        // game.
        val deal = CalvenexGame(CalvenexGame.formatVersion, null).apply {
            history.clear(); waste.clear(); stock.clear(); tableau.forEach { it.clear() }
            // The king lies face down under the ace, so moving the ace reveals it.
            tableau[0] += listOf(card(Suit.CLUBS, 13, hidden = true), card(Suit.HEARTS, 1))
            tableau[1] += card(Suit.SPADES, 9)
            tableau[2] += card(Suit.HEARTS, 8)
            tableau[3] += card(Suit.CLUBS, 8)
            // The last card added is drawn first: the first stock tap brings the 3 of diamonds.
            stock += listOf(card(Suit.HEARTS, 2, hidden = true), card(Suit.DIAMONDS, 3, hidden = true))
        }
        // The game is loaded before the board is laid out at 700 by 1200, which gives every card
        // view a position to drag between.
        widget.loadGame(deal)
        activity.setContentView(widget, ViewGroup.LayoutParams(700, 1200))
        settle()
        // Each test starts with no animation or move in progress.
        assertFalse(widget.isBusy())
    }

    /**
     * Four rounds of 300 ms give 1.2 s of looper time for the moves to finish.
     */
    private fun settle() = repeat(4) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) }

    /**
     * single fails the test unless exactly one card view shows that card.
     */
    private fun viewOf(suit: Suit, value: Int) =
        (0 until widget.childCount).map { widget.getChildAt(it) }
            .filterIsInstance<CardImageView>().single { it.card == Card(suit, Rank.fromValue(value)!!) }

    /**
     * Event coordinates are relative to the dragged view, so moving by the difference of the two x
     * and y positions puts it over the target before the UP.
     */
    private fun drag(view: View, onto: View) {
        val t = SystemClock.uptimeMillis()
        val dx = onto.x - view.x
        val dy = onto.y - view.y
        listOf(MotionEvent.ACTION_DOWN to (0f to 0f), MotionEvent.ACTION_MOVE to (dx to dy), MotionEvent.ACTION_UP to (dx to dy))
            .forEach { (action, at) ->
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at.first, at.second, 0))
            }
        settle()
    }

    @Test
    fun tappingACardMovesItWhereItCanGoAndRevealsTheCardBelow() {
        viewOf(Suit.HEARTS, 1).performClick()
        settle()

        // Foundation entries are suit and value pairs; the ace alone makes foundation 0 HEARTS to
        // 1.
        assertEquals(Suit.HEARTS to 1, game.getFoundations()[0])
        assertFalse(game.tableau[0].single().faceDown)
        assertEquals(Card(Suit.CLUBS, Rank.KING), widget.piles[0].single().card)
        // Before the tap the ace's position is 0 to 1 (pile 0, second card); on the foundation it
        // is -1 to 0.
        assertEquals(-1 to 0, widget.cardPositions[viewOf(Suit.HEARTS, 1).id])

        // A card with nowhere to go stays and reports the failed tap.
        var failed = 0
        widget.setOnClickFailedListener { failed++ }
        // The 8 of clubs has no legal target on this board.
        viewOf(Suit.CLUBS, 8).performClick()
        settle()
        assertEquals(1, failed)
        assertEquals(1, game.tableau[3].size)
    }

    @Test
    fun aDragAppliesOnlyLegalMovesToTheModelAndTheViews() {
        var failed = 0
        widget.setOnDragFailedListener { failed++ }
        val eight = viewOf(Suit.CLUBS, 8)
        // Two eights do not stack, so the drag fails, the model is unchanged and the view snaps
        // back to no translation.
        drag(eight, viewOf(Suit.HEARTS, 8))
        assertEquals(1, failed)
        assertEquals(1, game.tableau[3].size)
        assertEquals(listOf(eight), widget.piles[3])
        assertEquals(0f, eight.translationX)

        val heart = viewOf(Suit.HEARTS, 8)
        // A red eight on a black nine is legal, so this drag goes through.
        drag(heart, viewOf(Suit.SPADES, 9))
        assertEquals(1, failed)
        assertEquals(listOf(Card(Suit.SPADES, Rank.NINE), Card(Suit.HEARTS, Rank.EIGHT)), game.tableau[1].map { it.card })
        assertTrue(game.tableau[2].isEmpty())
        assertEquals(CalvenexGame.Move.MoveType.FROM_TABLEAU, game.getLastMove()!!.type)
        assertEquals(listOf(Rank.NINE, Rank.EIGHT), widget.piles[1].map { it.card!!.weight })
        assertTrue(widget.piles[2].isEmpty())
        // The heart now sits at pile 1, index 1.
        assertEquals(1 to 1, widget.cardPositions[heart.id])
    }

    @Test
    fun aCancelledDragAndADragWhoseDownCameWhileBusyMoveNothingAndLeaveTheBoardFree() {
        val heart = viewOf(Suit.HEARTS, 8)
        val dx = viewOf(Suit.SPADES, 9).x - heart.x
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float = dx) = heart.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 0f, 0))
        // The drag is cancelled after moving, which must take the view back to zero translation
        // and free the board.
        send(MotionEvent.ACTION_DOWN, 0f); send(MotionEvent.ACTION_MOVE); send(MotionEvent.ACTION_CANCEL)
        assertEquals(0f, heart.translationX)
        assertFalse(widget.isBusy())

        // The DOWN arrives while the board is disabled, so the MOVE and UP after it are enabled
        // again must not complete a drag.
        widget.isEnabled = false
        send(MotionEvent.ACTION_DOWN, 0f)
        widget.isEnabled = true
        send(MotionEvent.ACTION_MOVE); send(MotionEvent.ACTION_UP)
        settle()
        assertTrue(game.history.isEmpty())
    }

    @Test
    fun aVetoedTapOrAutocompleteStepLeavesTheBoardFree() {
        // A listener that returns false vetoes every move.
        widget.setBeforeMoveListener { _, _, _ -> false }
        viewOf(Suit.HEARTS, 1).performClick()
        settle()
        assertTrue(game.history.isEmpty())
        assertFalse(widget.isBusy())

        // Moves are allowed now, except those triggered by autocomplete.
        widget.setBeforeMoveListener { _, _, trigger -> trigger != CalvenexWidget.MoveTrigger.AUTO_COMPLETE }
        viewOf(Suit.HEARTS, 1).performClick()
        settle()
        // tryAutoComplete returns true here even though its step is vetoed; the history still
        // holds only the ace's move.
        assertTrue(widget.tryAutoComplete())
        settle()
        assertEquals(1, game.history.size)
        assertFalse(widget.isBusy())
    }

    @Test
    fun tappingTheStockDealsOneCardThenTurnsTheWasteOver() {
        widget.deckTop.performClick()
        assertEquals(listOf(Card(Suit.DIAMONDS, Rank.THREE)), game.getWasteCards())
        // The waste top is recorded at -5 to 0.
        assertEquals(-5 to 0, widget.cardPositions[viewOf(Suit.DIAMONDS, 3).id])
        widget.deckTop.performClick()
        assertEquals(0, game.stockSize())
        // The 2 of hearts replaces the 3 at -5 to 0; the stock is now empty.
        assertEquals(-5 to 0, widget.cardPositions[viewOf(Suit.HEARTS, 2).id])

        // With the stock empty, the tap turns the waste over: both cards go back to the stock and
        // the waste has no rect.
        widget.deckTop.performClick()
        assertEquals(2, game.stockSize())
        assertTrue(game.getWasteCards().isEmpty())
        assertNull(widget.getWasteRect(0))
    }

    @Test
    fun undoRestoresTheModelAndTheViews() {
        viewOf(Suit.HEARTS, 1).performClick()
        settle()
        widget.deckTop.performClick()

        // The first undo takes back the stock draw, so the stock is 2 again.
        assertTrue(widget.undo())
        assertEquals(2, game.stockSize())
        assertNull(widget.getWasteRect(0))
        assertTrue(widget.undo())
        assertNull(game.getFoundations()[0].first)
        assertTrue(game.tableau[0][0].faceDown)
        // The face-down king's view holds no card, hence the null next to the ace.
        assertEquals(listOf(null, Card(Suit.HEARTS, Rank.ACE)), widget.piles[0].map { it.card })
        assertEquals(0 to 1, widget.cardPositions[viewOf(Suit.HEARTS, 1).id])
        // With the history empty there is nothing left to undo.
        assertFalse(widget.undo())
    }

    @Test
    fun cardsShowThePlainDrawablesUntilTheLayoutIsMirrored() {
        val ace = viewOf(Suit.HEARTS, 1)
        assertEquals(R.drawable.num_a, shadowOf(ace.drawable).createdFromResId)
        assertEquals(R.drawable.h, shadowOf(ace.background).createdFromResId)
        widget.mirrorLayout = true
        assertEquals(R.drawable.num_a_mirror, shadowOf(ace.drawable).createdFromResId)
        assertEquals(R.drawable.h_mirror, shadowOf(ace.background).createdFromResId)
        // The drawable maps are shared by every board.
        widget.mirrorLayout = false
    }
}
