/*
 * Logs each failed register request under the RegisterTask tag, with the Volley error's message
 * and stack trace; one shared instance serves every request.
 */
package app.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class RegisterError implements Response.ErrorListener {
    public static final RegisterError INSTANCE = new RegisterError();

    @Override
    public final void onErrorResponse(final VolleyError error) {
        final String TAG = "RegisterTask";
        Log.e(TAG, error.getMessage(), error);
    }
}
