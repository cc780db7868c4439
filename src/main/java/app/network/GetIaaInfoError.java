package app.network;

import android.util.Log;

import c.c.c.q_2;
import c.c.c.u;

public final class GetIaaInfoError implements q_2.a {
    public static final GetIaaInfoError INSTANCE = new GetIaaInfoError();

    @Override
    public final void a(final u error) {
        final String TAG = "GetIaaInfoTask";
        // This only logs. Stored IAA prefs and the current dialog are left untouched.
        Log.e(TAG, error.getMessage(), error);
    }
}
