/*
 * Runs the listener's endAction once the transition's duration plus 100 ms has passed.
 */
package app.calvenex.ui

import com.galrafen.calvenex.ui.CalvenexWidget
import kotlinx.coroutines.delay

suspend fun watchDogCoroutine(listener: CalvenexWidget.TransitionListener) {
    delay(listener.transition.duration + 100L)
    listener.endAction()
}
