/*
 * Checks that the local rank tab shows the best moves and times stored in LocalDatabase in five
 * slots each, best first, with a dash in every slot no stored value fills.
 */
package com.galrafen.calvenex.app.ui.screens

import android.widget.TextView
import com.galrafen.calvenex.app.db.LocalDatabase
import free.solitaire.card.games.jp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalRankFragmentTest {
    private val host = ScreenHost()

    @Test
    fun theOwnBestMovesAndTimesFillTheTopFive() {
        // What finished games stored, best first.
        LocalDatabase.movesRank = listOf(98, 103, 110)
        // Times are stored in milliseconds: 83456 is shown as 1:23.45 (1 minute, 23.456 s cut to
        // hundredths) and 95000 as 1:35.00.
        LocalDatabase.timeRank = listOf(83456L, 95000L)
        val view = host.tab(host.main(), R.id.navigation_local_rank).requireView()
        fun texts(vararg ids: Int) = ids.map { view.findViewById<TextView>(it).text.toString() }

        // Three stored moves fill three slots; the last two show a dash.
        assertEquals(listOf("98", "103", "110", "-", "-"), texts(R.id.textLocalRankMoves1, R.id.textLocalRankMoves2,
            R.id.textLocalRankMoves3, R.id.textLocalRankMoves4, R.id.textLocalRankMoves5))
        assertEquals(listOf("1:23.45", "1:35.00", "-", "-", "-"), texts(R.id.textLocalRankTime1, R.id.textLocalRankTime2,
            R.id.textLocalRankTime3, R.id.textLocalRankTime4, R.id.textLocalRankTime5))
    }
}
