package app.network

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class RequestQueueHolder constructor(context: Context) {
    companion object {
        @Volatile
        private var INSTANCE: RequestQueueHolder? = null

        /**
         * The second check inside synchronized stops two threads from building two queues. Only
         * the first caller's context is ever kept.
         */
        fun getInstance(context: Context): RequestQueueHolder =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: RequestQueueHolder(context).also {
                    INSTANCE = it
                }
            }
    }

    /**
     * Created on the first add, so building the holder does no Volley work.
     */
    private val requestQueue: RequestQueue by lazy {
        // applicationContext is key, it keeps you from leaking the
        // Activity or BroadcastReceiver if someone passes one in.
        Volley.newRequestQueue(context.applicationContext)
    }

    fun <T> add(req: Request<T>) {
        requestQueue.add(req)
    }
}
