/*
 * Serves as the data loader a LeaderboardView calls. Each call chooses an entry type from the
 * period, then starts a LeaderboardLoadCoroutine in the fragment's scope. The resulting job is
 * stored in the shared reference so a later picker change can cancel it.
 */
package app.leaderboard.ui

import android.widget.Chronometer
import leaderboard.LeaderboardEntry
import com.galrafen.calvenex.app.ui.components.LeaderboardItemView
import com.galrafen.calvenex.app.ui.components.LeaderboardView
import com.galrafen.calvenex.app.ui.leaderboard.LeaderboardFragment
import app.fennetia.sdk.control.GetRankingControl
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LeaderboardLoadLauncher(
    private val periodMode: GetRankingControl.PeriodType,
    private val jobRef: Ref.ObjectRef<Job?>,
    private val fragment: LeaderboardFragment,
    private val sortMode: GetRankingControl.SortType,
    private val timer: Chronometer,
    private val itemView: LeaderboardItemView
) :
    (LeaderboardView) -> Unit {
    override fun invoke(view: LeaderboardView) {
        // The second mode ranks by time, the others by value
        val viewMode = when (periodMode.ordinal) {
            0 -> LeaderboardEntry.Type.VALUE
            1 -> LeaderboardEntry.Type.TIME
            2 -> LeaderboardEntry.Type.VALUE
            else -> throw NoWhenBranchMatchedException()
        }
        // The main dispatcher is used because the coroutine writes to views directly.
        jobRef.element = fragment.scope.launch(Dispatchers.Main) {
            LeaderboardLoadCoroutine(
                fragment,
                sortMode,
                periodMode,
                jobRef,
                view,
                timer,
                itemView,
                viewMode
            ).invokeSuspend()
        }
    }
}
