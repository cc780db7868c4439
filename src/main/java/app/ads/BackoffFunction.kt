package app.ads

import kotlin.math.pow

object BackoffFunction: (Int) -> Float {
    override fun invoke(p1: Int): Float {
        // Seconds to wait: 5, 25, then 120 from the third failure.
        val result = (5.0).pow(minOf(p1, 5)).toFloat()
        return if (result > 120f) 120f else result
    }
}
