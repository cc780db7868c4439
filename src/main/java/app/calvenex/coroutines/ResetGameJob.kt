/*
 * Suspends until the given job completes, then shows loading and disables input on activity.
 */
package app.calvenex.coroutines

import com.galrafen.calvenex.app.ui.activities.GameActivity
import kotlinx.coroutines.Job

internal suspend fun GameActivity.resetGameJob(scope: Job, activity: GameActivity) {
    scope.join()

    activity.showLoading(true)
    activity.setInputEnabled(false)
}
