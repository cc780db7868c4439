package app.calvenex.coroutines

import android.os.Handler
import free.solitaire.card.games.jp.R
import com.galrafen.calvenex.app.ui.activities.MainActivity

private class GaldeliaInitJob(
    private val activity: MainActivity,
) {
    suspend operator fun invoke() {
        val apiKey: String? = activity.getString(R.string.galdelia_api_key)
        var sdk: c.r.a.e_2? = null
        if (apiKey != null) {
            // Creates the shared SDK instance on first use and posts its setup to the SDK handler thread.
            if (c.r.a.e_2.a == null) {
                // Created only when absent, so later calls keep the first apiKey.
                c.r.a.e_2.a = c.r.a.e_2(activity, apiKey, null, null)
            }
            val instance = c.r.a.e_2.a
            val context = instance.h
            val state = c.r.a.j.f_2(context, c.r.a.i.b(context))
            instance.m = state
            state.d = c.r.a.c_2(instance)
            val runnable = c.r.a.d(instance)
            // The thread is started once and reused by later calls.
            if (c.r.a.j.g_2.a == null) {
                val newThread = c.r.a.j.h.b("GaldeliaSDKThread")
                newThread.start()
                c.r.a.j.g_2.a = newThread
            }
            val thread = c.r.a.j.g_2.a as c.r.a.j.h.b
            if (thread.b == null) {
                // Posts on this handler run on that thread's looper.
                thread.b = Handler(thread.looper)
            }
            thread.b.post(runnable)
            sdk = c.r.a.e_2.a
        }
        // This runs after the setup runnable is posted, not after it has finished.
        sdk!!.h()
    }
}
