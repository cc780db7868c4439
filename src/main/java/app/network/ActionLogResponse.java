/*
 * Treats an action-log reply as successful only when its body is exactly the JSON string "send",
 * surrounding quotes included; anything else, null too, is logged as a failure.
 */
package app.network;

import android.util.Log;

import com.android.volley.Response;

public final class ActionLogResponse implements Response.Listener<String> {
    public static final ActionLogResponse INSTANCE = new ActionLogResponse();

    @Override
    public final void onResponse(final String str) {
        if (str == null || !str.equals("\"send\"")) {
            Log.e("ActionLogTask", "ActionLog fail, response = " + str);
        }
    }
}
