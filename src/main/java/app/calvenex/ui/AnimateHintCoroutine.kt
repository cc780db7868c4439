package app.calvenex.ui

import com.galrafen.calvenex.ui.CalvenexWidget
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * A coroutine that animates the next hint.
 */
suspend fun CalvenexWidget.animateHint() {
    // Awaits an existing job only, so with no job yet there is no hint.
    val job = possibleMovesJob
    val possibleMoves = job?.await()
        ?: // no moves computed
        return
    if (isBusy()) {
        // can't animate moves while busy
        return
    }
    if (possibleMoves.isEmpty()) {
        // no moves available, do nothing
        return
    }
    transitionListener.apply {
        ready = true
        resumeOnEnd = true
    }
    forwardTransition.setDuration(animationDurationHint)
    // select next possible move, starting over after the last one
    if (hintIndex == possibleMoves.size) {
        hintIndex = 0
    }
    val move = possibleMoves[hintIndex++]
    val movingCards = getMovingCards(move)
    // set constraints for this
    movingCards.forEach { card ->
        startConstraintSet.apply {
            setElevation(card.id, card.elevation)
        }

        endConstraintSet.setTranslationZ(card.id, 128f)
    }

    // The game model is never changed here; the callback only resets the views and clears itself.
    transitionListener.endCallback = {
        // after transition ends, leave it in it's original state
        endConstraintSet.clone(startConstraintSet)
        startConstraintSet.applyTo(this@animateHint)
        transitionListener.endCallback = null
    }
    setTransition(forwardTransition)
    // we are ready to start
    startTransition()
}

/**
 * The hint as a block that Java callers launch in the board's scope; the continuation argument is
 * the one a suspend lambda's constructor takes, and launch supplies its own.
 */
class AnimateHintCoroutine(private val widget: CalvenexWidget, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = widget.animateHint()
}
