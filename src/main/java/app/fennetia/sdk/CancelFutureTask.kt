/*
 * cancel(true) interrupts the thread running the check, and it does nothing if the check has
 * already finished.
 */
package app.fennetia.sdk

import java.util.concurrent.Future

/** Scheduled by FenneTiaApi.checkConnectivity: cancels the check once its timeout has passed. */
class CancelFutureTask(private val future: Future<*>) : Runnable {
    override fun run() {
        future.cancel(true)
    }
}
