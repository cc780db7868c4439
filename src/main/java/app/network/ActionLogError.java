package app.network;

import android.util.Log;

import c.c.c.q_2;
import c.c.c.u;

public final class ActionLogError implements q_2.a {
    public static final ActionLogError INSTANCE = new ActionLogError();

    @Override
    public final void a(final u error) {
        final String TAG = "ActionLogTask";
        // This only logs. Nothing here retries the action log or reports it elsewhere.
        Log.e(TAG, error.getMessage(), error);
    }
}
