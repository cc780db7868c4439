/*
 * Because it implements the suspend function type (CoroutineScope) -> Unit, an instance can be
 * handed straight to a coroutine builder such as launch as its block. invoke ignores the scope and
 * only calls startChallengeGame on the activity.
 */
package app.calvenex.coroutines

import com.galrafen.calvenex.app.ui.activities.ChallengeActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Starts the challenge game (the clock and the opponent) once the board is dealt. Launched when
 * the board is ready and by an undo click before that; a game already started is left as it is.
 * The second constructor argument is the completion a suspend lambda is built with; it is unused.
 */
class ChallengeInitCoroutine(
    private val activity: ChallengeActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.startChallengeGame()
}
