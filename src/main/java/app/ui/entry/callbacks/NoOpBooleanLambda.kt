package app.ui.entry.callbacks

/**
 * Shared stateless callback for callers that discard the Boolean result.
 */
object NoOpBooleanLambda : (Boolean) -> Unit {
    override fun invoke(p: Boolean) {
        // result is ignored
    }
}
