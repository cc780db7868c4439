/*
 * Receives the result of an install referrer lookup: a value, a disconnect or an error.
 */
package app.context

interface ReferrerCallback {
    fun onReferrer(referrer: String)
    fun onDisconnected()
    fun onError(errorCause: String)
}
