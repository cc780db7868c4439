package app.network;

import android.util.Log;

import c.c.c.q_2;
import c.c.c.u;

public final class RegisterError implements q_2.a {
    public static final RegisterError INSTANCE = new RegisterError();

    @Override
    public final void a(final u error) {
        final String TAG = "RegisterTask";
        // This only logs. The registered flag stays as it was.
        Log.e(TAG, error.getMessage(), error);
    }
}
