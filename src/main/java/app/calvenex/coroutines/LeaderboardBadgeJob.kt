/*
 * Reads the stored rank-badge flag and applies it to the leaderboard badge's visibility on the
 * main thread.
 */
package app.calvenex.coroutines

import com.galrafen.calvenex.app.db.LocalDatabase
import com.galrafen.calvenex.app.ui.activities.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LeaderboardBadgeJob(
    private val activity: MainActivity,
) {
    suspend operator fun invoke() {
        // The badge stays hidden when the preference was never stored.
        val displayRankBadge = LocalDatabase.prefs.getBoolean("displayRankBadge", false)
        withContext(Dispatchers.Main) {
            activity.leaderboardBadge.isVisible = displayRankBadge
        }
    }
}
