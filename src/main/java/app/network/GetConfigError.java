/*
 * Logs each failed config request under the GetConfigTask tag, with the Volley error's message and
 * stack trace; one shared instance serves every request.
 */
package app.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class GetConfigError implements Response.ErrorListener {
    public static final GetConfigError INSTANCE = new GetConfigError();

    @Override
    public final void onErrorResponse(final VolleyError error) {
        final String TAG = "GetConfigTask";
        Log.e(TAG, error.getMessage(), error);
    }
}
