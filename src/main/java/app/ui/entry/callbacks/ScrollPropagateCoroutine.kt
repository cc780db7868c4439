/*
 * After a 100 ms delay, forwards a transformed touch event to challangeButton unless passScroll is
 * already set; getAndSet lets the forward happen at most once until the flag is cleared.
 */
package app.ui.entry.callbacks

import android.view.MotionEvent
import com.galrafen.calvenex.app.ui.entry.EntryFragment
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay

suspend fun scrollPropagate(
    passScroll: AtomicBoolean,
    f: EntryFragment,
    matrix: (MotionEvent) -> MotionEvent,
    event: MotionEvent
) {
    delay(100)
    if (!passScroll.getAndSet(true)) {
        f.challangeButton.onTouchEvent(matrix.invoke(event))
    }
}
