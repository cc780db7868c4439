package app.leaderboard.ui

import android.widget.Chronometer
import app.model.LeaderboardItem
import com.galrafen.calvenex.app.ui.components.LeaderboardItemView
import com.galrafen.calvenex.app.ui.components.LeaderboardView
import com.galrafen.calvenex.app.ui.leaderboard.LeaderboardFragment
import gc.api.Leaderboard
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LeaderboardLoadLauncher(
    private val periodMode: Leaderboard.Period,
    private val jobRef: Ref.ObjectRef<Job?>,
    private val fragment: LeaderboardFragment,
    private val sortMode: Leaderboard.Sort,
    private val timer: Chronometer,
    private val itemView: LeaderboardItemView
) :
    (LeaderboardView) -> Unit {
    override fun invoke(view: LeaderboardView) {
        // The second mode ranks by time, the others by value
        val viewMode = when (periodMode.ordinal) {
            0 -> LeaderboardItem.DisplayMode.VALUE
            1 -> LeaderboardItem.DisplayMode.TIME
            2 -> LeaderboardItem.DisplayMode.VALUE
            else -> throw NoWhenBranchMatchedException()
        }
        // Uses the main dispatcher because the load updates views. The job is kept in jobRef so a
        // new picker selection can cancel it.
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
