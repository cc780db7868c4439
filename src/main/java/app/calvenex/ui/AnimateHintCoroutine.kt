package app.calvenex.ui

import com.galrafen.calvenex.ui.CalvenexWidget

/**
 * A coroutine that animates the next hint.
 */
suspend fun CalvenexWidget.animateHint() {
    // Awaits an existing job only, so with no job yet there is no hint.
    val job = possibleMovesJob
    val possibleMoves = job?.await()
        ?: // no moves computed
        return
    if (isBusy) {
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
    forwardTransition.b(animationDurationHint)
    // select next possible move, starting over after the last one
    if (hintIndex == possibleMoves.size) {
        hintIndex = 0
    }
    val move = possibleMoves[hintIndex++]
    val movingCards = getMovingCards(move)
    // set constraints for this
    movingCards.forEach { card ->
        startConstraintSet.apply {
            q(card.id, card.elevation)
        }

        endConstraintSet.r(card.id, 128f)
    }

    // The game model is never changed here; the callback only resets the views and clears itself.
    transitionListener.endCallback = {
        // after transition ends, leave it in it's original state
        endConstraintSet.f(startConstraintSet)
        startConstraintSet.b(this@animateHint)
        transitionListener.endCallback = null
    }
    setTransition(forwardTransition)
    // we are ready to start
    startTransition()
}
