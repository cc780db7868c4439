/*
 * Runs the splash activity's token query from another game, with no token and no callback.
 */
package app.calvenex.coroutines

import com.galrafen.calvenex.app.ui.activities.SplashActivity

private class GcTokenOtherGameJob(
    private val activity: SplashActivity,
) {
    suspend operator fun invoke() {
        activity.queryGcTokenFromOtherGame(null, null)
    }
}
