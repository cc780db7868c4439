package app.calvenex.ui

import c.k.a.cards.CalvenexGame
import com.galrafen.calvenex.ui.CalvenexWidget
import com.galrafen.calvenex.ui.CalvenexWidget.MoveTrigger

/**
 * Animates and applies the first possible move for the clicked card.
 */
suspend fun CalvenexWidget.animateAndMove(view: CardImageView) {
    // check what we clicked and what can be moved

    // what was clicked
    val cardPosition = cardPositions[view.id]
        ?: return
    // from is the pile index: -5 is the waste, -4..-1 are the foundations and 0 or more is a
    // tableau pile; position is the card's index in that pile.
    val from = cardPosition.first
    val position = cardPosition.second
    // wait for the computation of possible moves
    val job = possibleMovesJob
    if (job == null || job.isCancelled) {
        updatePossibleMoves()
    }
    // Reads the property again rather than job, so a job set by updatePossibleMoves is the one
    // awaited; with no job there is no move.
    val possibleMoves = possibleMovesJob?.let { it.await() }
        ?: return

    // Checked after the await, because the widget may have become busy while this coroutine was
    // suspended.
    if (isBusy()) {
        // cannot process a move while busy
        return
    }
    // what are the possible move from what was clicked?
    // -5 is the waste pile
    val candidates = if (from == -5) {
        // A waste click also covers moves to a foundation whose source is -1.
        possibleMoves.filter { move ->
            move.type == CalvenexGame.Move.MoveType.FROM_WASTE ||
                    move.type == CalvenexGame.Move.MoveType.TO_FOUNDATION && move.from == -1
        }
    } else if (from in -4..-1) {
        // a foundation was clicked
        possibleMoves.filter { move ->
            move.from == -from - 1 && move.type == CalvenexGame.Move.MoveType.FROM_FOUNDATION
        }
    } else if (position == piles[from].size - 1) {
        // when clicking a top card from a tableau pile
        possibleMoves.filter { move ->
            move.from == from && (move.type == CalvenexGame.Move.MoveType.FROM_TABLEAU && move.position == position ||
                    move.type == CalvenexGame.Move.MoveType.TO_FOUNDATION) &&
                    // pile moves must reveal a card or move a whole pile onto a non-empty pile
                    (move.type == CalvenexGame.Move.MoveType.TO_FOUNDATION || move.flipped == true ||
                            move.position == 0 && piles[move.to!!].isNotEmpty())
        }
    } else {
        // we clicked somewhere else in the pile, only move from that position
        possibleMoves.filter { move ->
            move.type == CalvenexGame.Move.MoveType.FROM_TABLEAU && move.from == from &&
                    move.position == position &&
                    // the move must reveal a card or move a whole pile onto a non-empty pile
                    (move.flipped == true || move.position == 0 && piles[move.to!!].isNotEmpty())
        }
    }
    // do we have a possible move?
    val move = candidates.firstOrNull()

    // Only the first matching candidate is played, in the order possibleMoves gives.
    if (move == null) {
        // no valid moves
        playSound(invalidMoveSound)
        onClickFailedListener?.invoke(this@animateAndMove)
        return
    }
    // prepare the transition
    transitionListener.apply {
        ready = true
        resumeOnEnd = true
    }
    forwardTransition.setDuration(animationDuration)
    // apply the move to the model
    game.applyMove(move)
    // check if allow animation
    if (shouldAllowMove(MoveTrigger.CLICK)) {
        move.playMoveSound()
        updatePossibleMoves()
        notifyAfterMove(MoveTrigger.CLICK)
        // view changes to run once the transition ends
        val afterMove: () -> Unit = when (move.type) {
            // to!! throws when the callback runs if a move of these types has no destination.
            CalvenexGame.Move.MoveType.TO_FOUNDATION -> {
                {
                    moveToFoundation(from, move.to!!)
                    refreshPile(from)
                }
            }
            CalvenexGame.Move.MoveType.FROM_FOUNDATION -> {
                {
                    // Converts the foundation index, so from -1 becomes 0 and -4 becomes 3.
                    moveFoundationToTableau(-from - 1, move.to!!, false)
                }
            }
            CalvenexGame.Move.MoveType.FROM_TABLEAU -> {
                {
                    movePileCards(from, position, move.to!!, false)
                    refreshPile(from)
                }
            }
            CalvenexGame.Move.MoveType.FROM_WASTE -> {
                {
                    moveWasteToPile(move.to!!)
                }
            }
            else -> throw RuntimeException("Impossible")
        }

        val movingCards = getMovingCards(move)
        // set constraints for this
        movingCards.forEach { card ->
            startConstraintSet.apply {
                setElevation(card.id, card.elevation)
            }
            endConstraintSet.setTranslationZ(card.id, 128f)
        }

        // View changes wait until the animation ends; afterMove runs before applyConstraints, and
        // the callback clears itself so it fires once.
        transitionListener.endCallback = {
            // after transition ends, leave it in the same state
            startConstraintSet.applyTo(this@animateAndMove)
            // execute model modification
            afterMove.invoke()
            applyConstraints()
            notifyGameOver()
            // clear endCallback until it's setup again
            transitionListener.endCallback = null
        }
        // we are ready to start
        startTransition()
    } else {
        // The vetoed move was undone and no transition will end it, so input is freed here.
        transitionListener.ready = false
    }
}
