/*
 * Ad-completion callback that passes the deck whatever the ad result is. It unlocks the pass-deck
 * achievement once count reaches five.
 */
package app.calvenex.coroutines

import app.ads.AdHelper.AdStatus
import c.k.a.achievement.Achievement
import com.galrafen.calvenex.app.ui.activities.GameActivity

class PassDeckHandler(
    private val activity: GameActivity,
    private val count: Int,
) : (AdStatus) -> Unit {
    override fun invoke(adResult: AdStatus) {
        activity.passDeck()
        if (this.count >= 5) {
            activity.unlockAchievement(Achievement.PASS_DECK_5)
        }
    }
}
