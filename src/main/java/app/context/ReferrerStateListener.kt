/*
 * Handles the result of the Play install referrer connection and turns it into one call on a
 * ReferrerCallback. On success it reads the referrer details, closes the client and passes on the
 * referrer URL. Each failure becomes an error string prefixed with install_referrer_, so a caller
 * can store it in the same place as a real referrer.
 */
package app.context

import android.os.RemoteException
import android.util.Log
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

internal class ReferrerStateListener(
    private val client: InstallReferrerClient,
    private val callback: ReferrerCallback
) : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        when (responseCode) {
            // The connection is ended only after all three fields are read, and before the
            // callback runs.
            InstallReferrerClient.InstallReferrerResponse.OK -> try {
                val referrerDetails = client.installReferrer
                val referrerUrl = referrerDetails.installReferrer
                val referrerClickTime: Long = referrerDetails.referrerClickTimestampSeconds
                val appInstallTime: Long = referrerDetails.installBeginTimestampSeconds
                client.endConnection()
                Log.d("InstallReferrerUtil", "Install Referrer = $referrerUrl")
                Log.d("InstallReferrerUtil", "Click Timestamp = $referrerClickTime")
                Log.d("InstallReferrerUtil", "Install Timestamp = $appInstallTime")
                callback.onReferrer(referrerUrl)
            } catch (e: RemoteException) {
                Log.e("InstallReferrerUtil", e.message.toString())
                callback.onError("install_referrer_RemoteException")
            } catch (e: IllegalStateException) {
                Log.e("InstallReferrerUtil", e.message.toString())
                callback.onError("install_referrer_IllegalStateException")
            } catch (e: Exception) {
                Log.e("InstallReferrerUtil", e.message.toString())
                callback.onError("install_referrer_" + e.javaClass.getSimpleName())
            }
            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> callback.onError("install_referrer_FEATURE_NOT_SUPPORTED")
            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> callback.onError("install_referrer_SERVICE_UNAVAILABLE")
            InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR -> callback.onError("install_referrer_DEVELOPER_ERROR")
            // Response codes not listed here fall through the when and reach no callback.
            InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED -> callback.onDisconnected()
        }
    }

    /**
     * Does nothing, so later service disconnects never reach the callback.
     */
    override fun onInstallReferrerServiceDisconnected() {
    }

}
