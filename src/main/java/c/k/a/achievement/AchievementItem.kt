/*
 * Pairs an achievement with its locked, unlocked or collected status.
 */
package c.k.a.achievement

data class AchievementItem(val achievement: Achievement, val status: AchievementStatus) {
	enum class AchievementStatus {
		LOCKED,
		UNLOCKED,
		COLLECTED
	}
}
