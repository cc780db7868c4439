/*
 * Holds one opponent's total moves and finish time and spreads the moves evenly over that time.
 * For example, 120 moves over 60000 ms give 30 at 15000 ms; a negative elapsed time counts as 0,
 * and a zero or negative timeMillis reports all moves at once. The companion's draw builds the
 * opponent from the parameter curves and a random source.
 */
package com.galrafen.calvenex.app.challenge

import org.apache.commons.math3.distribution.BetaDistribution
import org.apache.commons.math3.distribution.GammaDistribution
import org.apache.commons.math3.random.RandomGenerator
import kotlin.math.roundToInt

/**
 * The opponent of one challenge deal: the moves it needs and the time it takes to clear the deal.
 * Both are drawn from the curves of RandomOpponentParams, evaluated at the number of moves the
 * deal's hint solution takes (x): the time in seconds is a gamma draw (shape gammaAlpha(x), scale
 * gammaTheta(x)) shifted by the linear loc gammaLoc.location * x + gammaLoc.scale; the moves are
 * x plus the share of extra moves given by a beta draw (betaAlpha(x), betaBeta(x)).
 */
class SimulatedOpponent(val moves: Int, val timeMillis: Long) {

    /** The moves made after elapsedMillis of play, at an even pace, never more than all of them. */
    fun movesAt(elapsedMillis: Long): Int =
        if (timeMillis <= 0L) moves
        else (moves * elapsedMillis.coerceIn(0L, timeMillis) / timeMillis).toInt()

    companion object {
        fun draw(
            params: RandomOpponentParams,
            movesByHint: Int,
            random: RandomGenerator = RandomOpponentParams.randomGenerator
        ): SimulatedOpponent {
            val x = movesByHint
            // loc is a straight line in x added to the gamma sample, so the deal's length moves
            // the time even before the random part.
            val loc = params.gammaLoc.location * x + params.gammaLoc.scale
            val seconds = loc + GammaDistribution(
                random, params.gammaAlpha.evaluateAt(x), params.gammaTheta.evaluateAt(x)
            ).sample()
            // A beta sample lies between 0 and 1, so the opponent makes between x and 2x moves.
            // For example, x = 80 with a share of 0.25 gives 100.
            val extraShare = BetaDistribution(
                random, params.betaAlpha.evaluateAt(x), params.betaBeta.evaluateAt(x)
            ).sample()
            // Seconds become milliseconds; toLong truncates toward zero.
            return SimulatedOpponent((x * (1 + extraShare)).roundToInt(), (seconds * 1000).toLong())
        }
    }
}
