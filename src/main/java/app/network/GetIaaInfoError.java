/*
 * Logs each failed IAA-info request under the GetIaaInfoTask tag, with the Volley error's message
 * and stack trace; one shared instance serves every request.
 */
package app.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class GetIaaInfoError implements Response.ErrorListener {
    public static final GetIaaInfoError INSTANCE = new GetIaaInfoError();

    @Override
    public final void onErrorResponse(final VolleyError error) {
        final String TAG = "GetIaaInfoTask";
        Log.e(TAG, error.getMessage(), error);
    }
}
