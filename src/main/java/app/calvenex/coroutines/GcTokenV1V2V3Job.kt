/*
 * Suspend wrapper that passes a given token and completion callback to the splash activity's
 * other-game token query.
 */
package app.calvenex.coroutines

import com.galrafen.calvenex.app.ui.activities.SplashActivity

internal class GcTokenV1V2V3Job(
    private val activity: SplashActivity,
    private val token: String,
    private val onDone: () -> Unit,
) {
    suspend operator fun invoke() {
        activity.queryGcTokenFromOtherGame(token, onDone)
    }
}
