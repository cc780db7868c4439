/*
 * Maps a failure count to retry seconds: five to that power, capped at 120.
 */
package app.ads

import kotlin.math.pow

object BackoffFunction: (Int) -> Float {
    override fun invoke(failureCount: Int): Float {
        val result = (5.0).pow(minOf(failureCount, 5)).toFloat()
        return if (result > 120f) 120f else result
    }
}
