package app.leaderboard.ui

import com.galrafen.calvenex.app.ui.components.LeaderboardView
import gc.api.Leaderboard
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

class PickerSelectionCoroutine(
    private val jobRef: Ref.ObjectRef<Job?>,
    private val view: LeaderboardView,
    private val loaderFactory: (Leaderboard.Sort, Leaderboard.Period) -> (LeaderboardView) -> Unit,
    private val sortModes: List<Leaderboard.Sort>,
    private val indices: List<Int>,
    private val periodModes: List<Leaderboard.Period>
) {
    suspend fun invokeSuspend() {
        // Stops the running load before installing the loader for the new selection
        jobRef.element?.cancelAndJoin()
        jobRef.element = null
        view.setDataLoader(null)
        // The loader is null while the items are cleared. The new loader is installed only
        // afterwards.
        view.adapter.clearItems()
        view.setDataLoader(
            loaderFactory(
                sortModes[indices[0]],
                periodModes[indices[1]]
            )
        )
    }
}
