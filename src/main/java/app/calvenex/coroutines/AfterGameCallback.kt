/*
 * Ignores the ad status and, in the activity's lifecycle scope, runs the ticket check that starts
 * the next game.
 */
package app.calvenex.coroutines

import androidx.lifecycle.lifecycleScope
import app.ads.AdHelper
import com.galrafen.calvenex.app.ui.activities.GameActivity
import kotlinx.coroutines.launch

class AfterGameCallback(private val activity: GameActivity) : (AdHelper.AdStatus) -> Unit {
    final override fun invoke(it: AdHelper.AdStatus) {
        activity.lifecycleScope.launch {
            GameStartTicketCoroutine(activity)()
        }
    }
}
