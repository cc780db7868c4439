package app.calvenex.ui

import android.graphics.PointF
import android.graphics.RectF
import android.view.View

/**
 * Returns the left-top point of the view (translated) plus half the view size.
 */
val View.center
    get() = PointF(x + width / 2f, y + height / 2f)

/**
 * Returns the rect that contains this view.
 */
val View.bounds
    get() = RectF(x, y, x + width, y + height)
