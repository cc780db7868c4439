/*
 * Drives the leaderboard tab of MainActivity against players that ScreenHost registers on the
 * GameServer at chosen times. The rows extension reads what the board's adapter holds as name and
 * value pairs, and the tests compare them with the game records each player sent. One test also
 * renames the signed-in player through the row for the current user and checks the new name on the
 * server. The other moves the period picker from today's board to yesterday's.
 */
package com.galrafen.calvenex.app.ui.screens

import android.view.View
import com.galrafen.calvenex.app.ui.components.LeaderboardItemView
import com.galrafen.calvenex.app.ui.components.LeaderboardView
import com.goodiebag.horizontalpicker.HorizontalPicker
import free.solitaire.card.games.jp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LeaderboardFragmentTest {
    private val host = ScreenHost()

    /**
     * Null items in the adapter are dropped; each row becomes its username paired with its value.
     */
    private fun LeaderboardView.rows() =
        (getAdapter() as LeaderboardView.Adapter).items.filterNotNull().map { it.username to it.value }

    @Test
    fun rowsComeFromTheRecordsSentAndTheOwnNameCanBeEdited() {
        host.player("2031-05-12T01:00:00Z", "Bob", games = 1)
        host.player("2031-05-12T02:00:00Z", "Ann", games = 2)
        val activity = host.main()
        // Set by hand so the check below shows that opening the tab hides the badge.
        activity.leaderboardBadge.isVisible = true
        val view = host.tab(activity, R.id.navigation_leaderboard).requireView()
        assertFalse(activity.leaderboardBadge.isVisible)
        val board = view.findViewById<LeaderboardView>(R.id.leaderboardView)
        host.until { board.rows().size == 2 }
        // Higher values come first: Ann with 2 games ranks above Bob with 1.
        assertEquals(listOf("Ann" to 2L, "Bob" to 1L), board.rows())

        val own = view.findViewById<LeaderboardItemView>(R.id.currentUser)
        // The first tap opens the name for editing; the second sends the new name, which the
        // server then returns in quotes in its basic information.
        own.findViewById<View>(R.id.buttonEditUsername).performClick()
        own.usernameView.setText("Annie")
        own.findViewById<View>(R.id.buttonEditUsername).performClick()
        host.until { "\"Annie\"" in host.post("user/get_basic_information_v2") }
    }

    @Test
    fun thePeriodPickerSwitchesToYesterdaysBoard() {
        // 10:00 in Japan on the 3rd, then on the 4th: yesterday's and today's games boards.
        host.player("2033-09-13T01:00:00Z", "Ann", games = 2)
        host.player("2033-09-14T01:00:00Z", "Bob", games = 1)
        val view = host.tab(host.main(), R.id.navigation_leaderboard).requireView()
        val board = view.findViewById<LeaderboardView>(R.id.leaderboardView)
        host.until { board.rows().isNotEmpty() }
        // The default board is today's, which holds only Bob's game from the 4th.
        assertEquals(listOf("Bob" to 1L), board.rows())

        // The picker's second child is the previous day.
        view.findViewById<HorizontalPicker>(R.id.durationPicker).getChildAt(1).performClick()
        host.until { board.rows().firstOrNull()?.first == "Ann" }
        assertEquals(listOf("Ann" to 2L), board.rows())
    }
}
