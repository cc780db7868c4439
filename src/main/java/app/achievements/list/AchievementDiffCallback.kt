/*
 * Matches rows by full equality, so any changed field, status included, reaches DiffUtil as a
 * removal plus an insertion, never as an in-place update.
 */
package app.achievements.list

import androidx.recyclerview.widget.DiffUtil
import c.k.a.achievement.AchievementItem

object AchievementDiffCallback : DiffUtil.ItemCallback<AchievementItem>() {
    override fun areItemsTheSame(
        oldItem: AchievementItem,
        newItem: AchievementItem
    ): Boolean =
        oldItem == newItem

    override fun areContentsTheSame(
        oldItem: AchievementItem,
        newItem: AchievementItem
    ): Boolean =
        oldItem == newItem
}
