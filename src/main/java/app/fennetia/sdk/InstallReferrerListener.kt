/*
 * Receives the install-referrer connection result and asks the tracker to read the referrer only
 * on an OK response. Any exception from that read is swallowed and a disconnect is ignored, so
 * referrer failures never reach the caller.
 */
package app.fennetia.sdk

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

internal class InstallReferrerListener(private val tracker: InstallReferrerTracker, private val context: Context) : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                tracker.fetchReferrer(context)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun onInstallReferrerServiceDisconnected() {}
}
