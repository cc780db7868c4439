package app.calvenex.ui

import android.graphics.PointF
import android.view.View

/**
 * A generic consumer that is able to add a distance from
 * a view given by an index to a specific view.
 */
class DistanceCollector(
    private val anchorView: View,
    private val excludedIndex: Int,
    private val distances: ArrayList<Pair<Float, Int>>) : (View, Int) -> Unit {
    override fun invoke(v: View, i: Int) {
        // RectF.intersect changes its receiver, but bounds builds a new RectF on each read, so
        // neither view changes.
        if (v.bounds.intersect(anchorView.bounds)) {
            if (i != excludedIndex) {
                val center = v.center
                // Appends the center-to-center distance paired with the view index.
                distances.add(
                    PointF(center.x, center.y).apply {
                        val anchorCenter = anchorView.center
                        offset(-anchorCenter.x, -anchorCenter.y)
                    }.length() to i
                )
            }
        }
    }
}
