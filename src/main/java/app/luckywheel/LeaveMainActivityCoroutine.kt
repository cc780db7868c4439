/*
 * Casts the host to MainActivity, shows a banner with the pending spins, then refreshes the
 * wheel's visibility.
 */
package app.luckywheel

import app.calvenex.coroutines.BaseActivityWithPopups
import com.galrafen.calvenex.app.ui.activities.MainActivity

suspend fun LuckyWheelFragment.leaveMainActivity(activity: BaseActivityWithPopups) {
    val mainActivity = activity as MainActivity
    mainActivity.showBanner(pendingSpins)
    mainActivity.updateLuckyWheelVisibility()
}
