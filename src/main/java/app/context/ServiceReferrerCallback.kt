/*
 * Saves either the referrer or the error cause under the same key, flagged by success, then
 * registers with utmFrom set to service.
 */
package app.context

import android.content.Context

internal class ServiceReferrerCallback(private val context: Context) : ReferrerCallback {

    override fun onDisconnected() {
    }

    override fun onReferrer(referrer: String) {
        ReferrerRegistry.saveReferrer(context, referrer, true)
        ReferrerRegistry.register(context, "service")
    }

    override fun onError(errorCause: String) {
        ReferrerRegistry.saveReferrer(context, errorCause, false)
        ReferrerRegistry.register(context, "service")
    }

}
