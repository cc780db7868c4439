/*
 * Collects one achievement. It stores the COLLECTED status and pushes the returned item list to
 * the fragment and the main activity. Only if the store's second returned value is true does it
 * log an analytics event, add the reward and animate gems from the row to the entry indicator. The
 * indicator stays frozen from just before its gem total is set until the animation's completion
 * callback, which also checks whether any row is still waiting to be collected.
 */
package app.achievements.list

import android.content.Context
import android.os.Bundle
import app.ui.ViewUtils.Alignment
import app.ui.ViewUtils.getAnchorPoint
import c.k.a.achievement.AchievementItem
import app.achievements.list.AchievementAdapter.AchievementViewHolder
import app.firebase.game.GameDatabase
import com.galrafen.calvenex.app.ui.achievements.AchievementsFragment
import com.galrafen.calvenex.app.ui.achievements.AchievementsFragment.Companion.updateAchievements

suspend fun collectAchievement(
    item: AchievementItem,
    fragment: AchievementsFragment,
    holder: AchievementViewHolder
) {
    val achievementItems = GameDatabase.setAchievementStatus(
        item.achievement,
        AchievementItem.AchievementStatus.COLLECTED
    )
    fragment.updateAchievements(achievementItems.first)
    fragment.mainActivity.onAchievementsUnlocked(achievementItems.first)

    if (achievementItems.second) {
        // Log the collection and update the user's gems.
        val params = Bundle()
        fragment.mainActivity.firebaseAnalytics.logEvent("collect_achievement", params)
        fragment.gcHelper.addEntries(
            item.achievement.reward,
            false
        )
        fragment.mainActivity.entryIndicator.freeze = true
        fragment.mainActivity.entryIndicator.gems = fragment.gcHelper.totalEntries


        val sourceXY = holder.binding.root.getAnchorPoint(
            Alignment.CENTER,
            Alignment.CENTER
        )
        val targetXY = fragment.mainActivity.entryIndicator.getAnchorPoint(
            Alignment.START,
            Alignment.CENTER
        )
        val rewardAmount =
            fragment.gcHelper.scaleReward(item.achievement.reward, false)
        val prefs =
            fragment.mainActivity.getSharedPreferences("GameCenterRelated", Context.MODE_PRIVATE)
        val gemsMultiplier = prefs.getFloat("GemsMultiplier", 1.0f)
        // Uses the same clamped multiplier test as the row display, so the animation is flagged
        // exactly when the row shows its warning colour.
        fragment.mainActivity.animateEarnEntry(
            rewardAmount,
            sourceXY, targetXY, gemsMultiplier.coerceIn(0f, 1f) < 1f
        ) {
            fragment.mainActivity.entryIndicator.freeze = false

            val achievementList =
                fragment.adapter.currentList
            // Counts the rows still UNLOCKED in the adapter's list at completion time; a rating
            // invitation is considered only when none remain.
            val notCollectedCount = achievementList.count {
                it.status == AchievementItem.AchievementStatus.UNLOCKED
            }
            if (notCollectedCount <= 0) {
                fragment.gcHelper.inviteRatingOrNot(fragment.mainActivity)
            }
        }
    }
}
