/*
 * Wraps a Boolean callback as a no-argument function that always passes true.
 */
package app.ui

internal class CallbackWithTrue(
    private val callback: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        callback(true)
    }
}
