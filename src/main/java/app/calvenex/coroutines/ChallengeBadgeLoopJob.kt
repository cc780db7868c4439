/*
 * Exposes MainActivity's challenge badge update loop as a suspend function for coroutines.
 */
package app.calvenex.coroutines

import com.galrafen.calvenex.app.ui.activities.MainActivity

class ChallengeBadgeLoopJob(
    private val activity: MainActivity,
) {
    suspend operator fun invoke(): Unit {
        activity.updateChallengeBadgeLoop()
    }
}
