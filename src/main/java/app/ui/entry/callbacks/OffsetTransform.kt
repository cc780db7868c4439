/*
 * Wraps a fixed PointF offset as a function from event to event, usable wherever a (MotionEvent)
 * -> MotionEvent is expected.
 */
package app.ui.entry.callbacks

import android.graphics.PointF
import android.view.MotionEvent

/**
 * Copies a touch event and moves it by the offset, e.g. from the wins progress view's coordinates
 * into the challenge button's. The original event is left as it is.
 */
class OffsetTransform(
    private val offset: PointF
) : (MotionEvent) -> MotionEvent {
    /**
     * obtain makes a new event, which the caller owns and should recycle when done.
     */
    override fun invoke(event: MotionEvent): MotionEvent =
        MotionEvent.obtain(event).apply { offsetLocation(offset.x, offset.y) }
}
