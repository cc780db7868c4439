package com.galrafen.calvenex.app.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import app.fennetia.sdk.SettingsStore
import com.galrafen.calvenex.app.ui.achievements.AchievementsFragment
import com.galrafen.calvenex.app.ui.entry.EntryFragment
import com.galrafen.calvenex.app.ui.leaderboard.LeaderboardFragment
import com.galrafen.calvenex.app.ui.localRank.LocalRankFragment
import free.solitaire.card.games.jp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.StartSupport
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtStandIns() = StartSupport.pointSettingsAtStandIns()

    private fun settle() = repeat(4) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)) }

    @Test
    fun anotherVersionAskingForTheTokenGetsItAndTheScreenCloses() {
        SettingsStore(context).putString("GameCenterRelated", "Token", "token-42")
        val request = Intent(context, MainActivity::class.java).putExtra("request_gc_token", true)
        val activity = Robolectric.buildActivity(MainActivity::class.java, request).create().get()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("token-42", shadowOf(activity).resultIntent.getStringExtra("gc_token"))
    }

    @Test
    fun theBottomNavigationSwitchesBetweenTheFourScreens() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }
        fun shown() = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        assertTrue(shown() is EntryFragment)
        assertEquals(View.VISIBLE, activity.binding.luckyWheelButton.visibility)

        val tabs = listOf(
            R.id.navigation_leaderboard to LeaderboardFragment::class.java,
            R.id.navigation_local_rank to LocalRankFragment::class.java,
            R.id.navigation_achievements to AchievementsFragment::class.java,
            R.id.navigation_entry to EntryFragment::class.java
        )
        for ((tab, screen) in tabs) {
            activity.binding.bottomNavigation.selectedItemId = tab
            settle()
            assertEquals(screen, shown().javaClass)
        }
        // The lucky wheel is reached from the entry screen only.
        activity.binding.bottomNavigation.selectedItemId = R.id.navigation_leaderboard
        settle()
        assertEquals(View.GONE, activity.binding.luckyWheelButton.visibility)
    }
}
