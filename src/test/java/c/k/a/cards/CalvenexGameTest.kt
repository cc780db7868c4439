/*
 * Tests the rules of CalvenexGame on a new deal: seven tableau columns with only the top card face
 * up and 24 cards in the stock, building down in alternating colours with only a king on an empty
 * column, foundations built up in suit from the ace, and turning the waste back into the stock.
 * lay replaces the dealt columns with chosen cards so each move rule meets known positions. The
 * last test checks that applying findHint movesByHint times wins the deal.
 */
package c.k.a.cards

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalvenexGameTest {
    private val game = CalvenexGame(CalvenexGame.formatVersion, null)

    /**
     * Builds a face-up card; value 1 is the ace and 13 the king, as the tests use them.
     */
    private fun shown(suit: Suit, value: Int) = FaceCard(Card(suit, Rank.fromValue(value)!!), false)

    private fun lay(vararg columns: List<FaceCard>) {
        // Every column is cleared first, so columns not passed to lay stay empty.
        game.tableau.forEach { it.clear() }
        columns.forEachIndexed { i, cards -> game.tableau[i].addAll(cards) }
    }

    @Test
    fun dealsSevenColumnsWithOnlyTheirTopCardShown() {
        game.tableau.forEachIndexed { i, column ->
            assertEquals(i + 1, column.size)
            assertFalse(column.last().faceDown)
            assertTrue(column.dropLast(1).all { it.faceDown })
        }
        assertEquals(24, game.stockSize())
        assertTrue(game.waste.isEmpty())
        assertTrue(game.getFoundations().all { it.second == 0 })
    }

    @Test
    fun tableauTakesOneRankLowerOfTheOtherColourAndOnlyAKingWhenEmpty() {
        lay(listOf(shown(Suit.SPADES, 9)), listOf(shown(Suit.HEARTS, 8)), listOf(shown(Suit.CLUBS, 8)), emptyList(),
            listOf(FaceCard(Card(Suit.SPADES, Rank.KING), true), shown(Suit.DIAMONDS, 4)), listOf(shown(Suit.HEARTS, 13)),
            listOf(shown(Suit.CLUBS, 5)))

        // Arguments are source column, target column and the index in the source where the moved
        // stack starts; the clubs 8 fails on the spades 9 as the same colour, and on empty column
        // 3 as not a king.
        assertFalse(game.moveStackToTableau(2, 0, 0))
        assertFalse(game.moveStackToTableau(2, 3, 0))
        assertTrue(game.moveStackToTableau(1, 0, 0))
        assertEquals(2, game.tableau[0].size)
        assertTrue(game.tableau[1].isEmpty())
        // The king of hearts moves onto empty column 3.
        assertTrue(game.moveStackToTableau(5, 3, 0))
        // The hidden king may not move; moving the four off reveals it.
        assertFalse(game.moveStackToTableau(4, 1, 0))
        assertTrue(game.moveStackToTableau(4, 6, 1))
        assertFalse(game.tableau[4].last().faceDown)
        // Once face up, the king can go to column 1, emptied by the first move.
        assertTrue(game.moveStackToTableau(4, 1, 0))
        game.waste.add(shown(Suit.SPADES, 7))
        assertTrue(game.moveWasteToTableau(0))
        // The spades 7 from the waste fits on the hearts 8 now on top of column 0.
        assertEquals(Rank.SEVEN, game.tableau[0].last().card.weight)
    }

    @Test
    fun foundationsBuildUpInSuitFromTheAce() {
        lay(listOf(shown(Suit.SPADES, 9), shown(Suit.HEARTS, 1)), listOf(shown(Suit.HEARTS, 3)), listOf(shown(Suit.HEARTS, 2)),
            listOf(shown(Suit.CLUBS, 2)))

        // Arguments are source column and foundation index; the hearts 2 cannot start an empty
        // foundation, and the hearts 3 and clubs 2 fail later as the wrong rank and the wrong
        // suit.
        assertFalse(game.moveToFoundation(2, 0))
        assertTrue(game.moveToFoundation(0, 0))
        assertFalse(game.moveToFoundation(1, 0))
        assertFalse(game.moveToFoundation(3, 0))
        assertFalse(game.moveToFoundation(2, 1))
        assertTrue(game.moveToFoundation(2, 0))
        assertEquals(listOf(Pair(Suit.HEARTS, 2), Pair(null, 0), Pair(null, 0), Pair(null, 0)), game.getFoundations())
        // The hearts 2 cannot go onto the clubs 2, as the tableau needs a card one rank higher.
        assertFalse(game.moveFoundationToTableau(0, 3))
    }

    @Test
    fun dealingTheWholeStockThenTurnsTheWasteOverInTheSameOrder() {
        val stock = game.stock.map { it.card }
        // Each deal turns one card, so 24 deals empty the stock.
        repeat(24) { assertTrue(game.dealFromStock()) }
        assertEquals(0, game.stockSize())
        assertTrue(game.waste.none { it.faceDown })

        // Dealing from the empty stock returns false but turns the waste back into the stock in
        // its first order, face down, and counts one pass in dealCount.
        assertFalse(game.dealFromStock())
        assertEquals(stock, game.stock.map { it.card })
        assertTrue(game.stock.all { it.faceDown })
        assertEquals(1, game.dealCount)
    }

    @Test
    fun everyDealIsWonByPlayingItsHints() {
        assertFalse(game.isWon())
        repeat(game.movesByHint) { game.applyMove(game.findHint()) }
        assertTrue(game.isWon())
    }
}
