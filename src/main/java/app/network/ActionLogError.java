/*
 * Logs each failed action-log request under the ActionLogTask tag, with the Volley error's message
 * and stack trace; one shared instance serves every request.
 */
package app.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ActionLogError implements Response.ErrorListener {
    public static final ActionLogError INSTANCE = new ActionLogError();

    @Override
    public final void onErrorResponse(final VolleyError error) {
        final String TAG = "ActionLogTask";
        Log.e(TAG, error.getMessage(), error);
    }
}
