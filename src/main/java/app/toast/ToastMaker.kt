/*
 * Toast.makeText needs a thread with a Looper, normally the main thread, and expects
 * Toast.LENGTH_SHORT or Toast.LENGTH_LONG as duration.
 */
package app.toast

import android.content.Context
import android.widget.Toast

/**
 * The one toast wrapper the code calls (also named `ToastHelper` / `c.s.a.c_2.a` by its callers):
 * a toast with the given text and duration, for the caller to show.
 */
object ToastMaker {
    @JvmStatic
    fun makeText(context: Context, text: CharSequence, duration: Int): Toast =
        Toast.makeText(context, text, duration)
}
