package app.network;

import android.util.Log;

import c.c.c.q_2;

public final class ActionLogResponse implements q_2.b {
    public static final ActionLogResponse INSTANCE = new ActionLogResponse();

    @Override
    public final void onResponse(final Object response) {
        final String str = (String) response;
        // Success means exactly the JSON string literal "send", quotes included. A null or any
        // other body is only logged.
        if (str == null || !str.equals("\"send\"")) {
            Log.e("ActionLogTask", "ActionLog fail, response = " + str);
        }
    }
}
