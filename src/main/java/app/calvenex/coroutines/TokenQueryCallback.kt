/*
 * Callback that, only on success, launches GcTokenV1V2V3Job in the splash activity's scope with
 * the message and the completion hook. On a failed result it does nothing, so onDone is never
 * reached through it.
 */
package app.calvenex.coroutines

import com.galrafen.calvenex.app.ui.activities.SplashActivity
import kotlinx.coroutines.launch

internal class TokenQueryCallback(
    private val activity: SplashActivity,
    private val message: String,
    private val onDone: (() -> Unit)
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (success) {
            activity.scope.launch {
                GcTokenV1V2V3Job(activity, message, onDone)()
            }
        }
    }
}
