/*
 * Follows one achievement from unlock to collection on MainActivity. Unlocking it shows a popup in
 * its own window, which popupName finds by walking every window the process has open. The
 * achievements tab then lists it with a collect button; tapping that adds the scaled reward to the
 * player's entries, marks the achievement COLLECTED in GameDatabase and hides the tab badge.
 * ScreenHost supplies the login, the activity, the tabs and the polling until each asynchronous
 * step lands.
 */
package com.galrafen.calvenex.app.ui.screens

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.firebase.game.GameDatabase
import c.k.a.achievement.Achievement
import c.k.a.achievement.AchievementItem.AchievementStatus
import com.google.android.material.bottomnavigation.BottomNavigationView
import free.solitaire.card.games.jp.R
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AchievementsFragmentTest {
    private val host = ScreenHost()

    /** The name the achievement popup shows, in whichever window it is. */
    @Suppress("UNCHECKED_CAST")
    private fun popupName(): String? {
        // The popup is not part of the activity's view tree, so the root views of all windows are
        // read by reflection from WindowManagerGlobal's mViews list.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<View>
        // Returns the first window whose tree holds the name view, or null while no such popup is
        // showing.
        return views.firstNotNullOfOrNull { it.findViewById<TextView>(R.id.textAchievementName)?.text?.toString() }
    }

    @Test
    fun anUnlockedAchievementPopsUpAndItsGemsAreCollectedFromTheList() {
        // The session must be up before unlocking, since collecting the reward goes through
        // gcHelper.
        host.login()
        val activity = host.main()
        activity.unlockAchievement(Achievement.FIRST)
        // The popup at the top names it.
        host.until { popupName() == activity.getString(Achievement.FIRST.titleRes) }

        val list = host.tab(activity, R.id.navigation_achievements).requireView().findViewById<RecyclerView>(R.id.achievementsList)
        host.until { list.childCount > 0 }
        val badge = activity.findViewById<BottomNavigationView>(R.id.navView).getBadge(R.id.navigation_achievements)!!
        // One unlocked achievement not yet collected gives a badge count of 1.
        assertEquals(1, badge.number)
        // Entries before collecting, so the gain can be checked exactly.
        val gems = host.gcHelper.totalEntries

        // Unlocked rows sort first, and only they have an enabled collect button.
        list.getChildAt(0).findViewById<Button>(R.id.buttonCollectAchievement).performClick()
        host.until { host.gcHelper.totalEntries != gems }

        // The expected gain is the achievement's reward passed through scaleReward with false,
        // added to the entries read before the tap.
        assertEquals(gems + host.gcHelper.scaleReward(Achievement.FIRST.reward, false), host.gcHelper.totalEntries)
        var status: AchievementStatus? = null
        // The achievements are read on the activity's lifecycleScope; the poll below waits until
        // that coroutine has set status.
        activity.lifecycleScope.launch { status = GameDatabase.getAchievements().first { it.achievement == Achievement.FIRST }.status }
        host.until { status != null }
        assertEquals(AchievementStatus.COLLECTED, status)
        // The badge is only hidden once nothing is left to collect.
        host.until { !badge.isVisible }
    }
}
