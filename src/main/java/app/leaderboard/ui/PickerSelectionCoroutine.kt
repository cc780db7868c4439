/*
 * Switches the leaderboard to a new sort and period pair. It waits for the old load to finish
 * cancelling, empties the list and installs a fresh loader from loaderFactory.
 */
package app.leaderboard.ui

import com.galrafen.calvenex.app.ui.components.LeaderboardView
import app.fennetia.sdk.control.GetRankingControl
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

class PickerSelectionCoroutine(
    private val jobRef: Ref.ObjectRef<Job?>,
    private val view: LeaderboardView,
    private val loaderFactory: (GetRankingControl.SortType, GetRankingControl.PeriodType) -> (LeaderboardView) -> Unit,
    private val sortModes: List<GetRankingControl.SortType>,
    private val indices: List<Int>,
    private val periodModes: List<GetRankingControl.PeriodType>
) {
    suspend fun invokeSuspend() {
        // Stops the running load before installing the loader for the new selection
        jobRef.element?.cancelAndJoin()
        jobRef.element = null
        view.dataLoader = null
        (view.getAdapter() as LeaderboardView.Adapter).clearItems()
        // indices[0] selects the sort and indices[1] selects the period. For example, [1, 0] gives
        // sortModes[1] with periodModes[0], and both indices must be in range.
        view.dataLoader =
            loaderFactory(
                sortModes[indices[0]],
                periodModes[indices[1]]
            )
    }
}
