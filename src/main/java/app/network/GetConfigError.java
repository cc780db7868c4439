package app.network;

import android.util.Log;

import c.c.c.q_2;
import c.c.c.u;

public final class GetConfigError implements q_2.a {
    public static final GetConfigError INSTANCE = new GetConfigError();

    @Override
    public final void a(final u error) {
        final String TAG = "GetConfigTask";
        // This only logs. Config-driven prompts and rate counters stay as they were.
        Log.e(TAG, error.getMessage(), error);
    }
}
