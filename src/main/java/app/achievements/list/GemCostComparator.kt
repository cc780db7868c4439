package app.achievements.list

import c.k.a.achievement.AchievementItem

class GemCostComparator : Comparator<AchievementItem> {
    /**
     * Compares its two arguments for order. Returns zero if the arguments are
     * equal in ordering, a negative number if we want the first element to
     * come before the second, and a positive number otherwise.
     *
     * @param[a] the first object to be compared.
     * @param[b] the second object to be compared.
     * @return a negative integer, zero, or a positive integer as the first
     *   argument is less than, equal to, or greater than the second.
     */
    override fun compare(a: AchievementItem, b: AchievementItem): Int {
        // UNLOCKED rows sort first, then LOCKED, then COLLECTED, and by points within each group.
        // For example, unlocked 50 gives 50 and locked 10 gives 100010. This grouping holds only
        // while points stay below 100000.
        val aPenalty = when (a.status) {
            AchievementItem.AchievementStatus.LOCKED -> 100000
            AchievementItem.AchievementStatus.UNLOCKED -> 0
            AchievementItem.AchievementStatus.COLLECTED -> 200000
        }
        val bPenalty = when (b.status) {
            AchievementItem.AchievementStatus.LOCKED -> 100000
            AchievementItem.AchievementStatus.UNLOCKED -> 0
            AchievementItem.AchievementStatus.COLLECTED -> 200000
        }
        return compareValues(
            a.achievement.points + aPenalty,
            b.achievement.points + bPenalty
        )
    }

}
