/*
 * Runnable that resumes the captured continuation when the posted message runs, so a coroutine can
 * wait for one frame.
 */
package app.ui.components

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class HideFrameResumer(private val continuation: Continuation<Unit>) : Runnable {

    override fun run() {
        continuation.resume(Unit)
    }

}
