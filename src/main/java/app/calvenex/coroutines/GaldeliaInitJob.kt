/*
 * Starts the Galdelia SDK from the main activity. It reads the API key from resources, builds the
 * SDK state and queues a startup task on a dedicated SDK thread. Then it connects. The SDK
 * instance, the thread and its handler all live in static fields, so they are shared across runs.
 */
package app.calvenex.coroutines

import android.os.Handler
import free.solitaire.card.games.jp.R
import com.galrafen.calvenex.app.ui.activities.MainActivity
import galdelia.sdk.GaldeliaSdk
import galdelia.sdk.GaldeliaSdk.StartupSignal
import galdelia.sdk.GaldeliaSdk.StartupTask
import galdelia.sdk.state.SdkState
import galdelia.sdk.state.SdkThread
import galdelia.sdk.storage.PreferenceStore

class GaldeliaInitJob(
    private val activity: MainActivity,
) {
    suspend operator fun invoke() {
        val apiKey: String? = activity.getString(R.string.galdelia_api_key)
        var sdk: GaldeliaSdk? = null
        if (apiKey != null) {
            // Creates the shared SDK instance on first use and posts its setup to the SDK handler thread.
            if (GaldeliaSdk.instance == null) {
                GaldeliaSdk.instance = GaldeliaSdk(activity, apiKey, null, null)
            }
            val instance = GaldeliaSdk.instance
            val context = instance.context
            // Each run builds a fresh SdkState backed by a PreferenceStore on the SDK's context,
            // replacing any earlier state. Its ready callback is a StartupSignal bound to this
            // instance.
            val state = SdkState(context, PreferenceStore(context))
            instance.sdkState = state
            state.onReady = StartupSignal(instance)
            val runnable = StartupTask(instance)
            // The handler thread and its Handler are created only when missing, so later runs
            // reuse the same thread.
            if (SdkThread.current == null) {
                val newThread = SdkThread("GaldeliaSDKThread")
                newThread.start()
                SdkThread.current = newThread
            }
            val thread = SdkThread.current
            if (thread.handler == null) {
                thread.handler = Handler(thread.looper)
            }
            // Posting is asynchronous, so the StartupTask runs on the SDK thread while this
            // coroutine goes on to connect.
            thread.handler.post(runnable)
            sdk = GaldeliaSdk.instance
        }
        sdk!!.connect()
    }
}
