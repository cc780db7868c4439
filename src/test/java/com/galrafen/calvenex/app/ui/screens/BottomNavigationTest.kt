package com.galrafen.calvenex.app.ui.screens

import android.view.View
import com.galrafen.calvenex.app.ui.achievements.AchievementsFragment
import com.galrafen.calvenex.app.ui.entry.EntryFragment
import com.galrafen.calvenex.app.ui.leaderboard.LeaderboardFragment
import com.galrafen.calvenex.app.ui.localRank.LocalRankFragment
import free.solitaire.card.games.jp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BottomNavigationTest {
    @Test
    fun theNavigationSwitchesBetweenTheFourScreens() {
        val host = ScreenHost()
        val activity = host.main()
        val wheel = activity.findViewById<View>(R.id.uiLuckyWheelButton)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) is EntryFragment)

        assertTrue(host.tab(activity, R.id.navigation_leaderboard) is LeaderboardFragment)
        // The lucky wheel is offered on the entry screen only.
        assertEquals(View.GONE, wheel.visibility)
        assertTrue(host.tab(activity, R.id.navigation_local_rank) is LocalRankFragment)
        assertTrue(host.tab(activity, R.id.navigation_achievements) is AchievementsFragment)
        assertTrue(host.tab(activity, R.id.navigation_entry) is EntryFragment)
        assertEquals(View.VISIBLE, wheel.visibility)
    }
}
