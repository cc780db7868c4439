/*
 * Ad-completion callback that unlocks the reset achievement when the elapsed time is at least
 * 60000 ms. It ignores the ad result.
 */
package app.calvenex.coroutines

import app.ads.AdHelper.AdStatus
import c.k.a.achievement.Achievement
import com.galrafen.calvenex.app.ui.activities.GameActivity

class Reset60SecHandler(
    private val elapsedMillis: Long,
    private val activity: GameActivity,
) : (AdStatus) -> Unit {
    override fun invoke(adResult: AdStatus) {
        if (elapsedMillis >= 60000L) {
            activity.unlockAchievement(Achievement.RESET_60_SECS)
        }
    }
}
