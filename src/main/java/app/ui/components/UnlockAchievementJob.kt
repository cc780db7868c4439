/*
 * Hands an achievement to the popup's display loop; the unlimited channel lets this return without
 * waiting.
 */
package app.ui.components

import c.k.a.achievement.Achievement

/**
 * 実績解除をチャネルに流す
 */
suspend fun AchievementUnlockedPopup.unlockAchievementJob(achievement: Achievement) {
    achievementChannel.send(achievement)
}
