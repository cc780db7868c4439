package app.calvenex.coroutines;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import com.galrafen.calvenex.app.ui.activities.SplashActivity;

/**
 * Passes the "gc_token" extra to the splash activity's continuation on RESULT_OK. Any other
 * result, or an OK result without data, passes null. If no continuation is set, nothing happens.
 */
public final class SplashResultListener implements f.a.j.a {
    public final SplashActivity splashActivity;

    @Override
    public final void a(Object o) {
        ActivityResult result = (ActivityResult) o;
        if (result.getResultCode() == Activity.RESULT_OK) {
            j.q.d continuation = splashActivity.continuation;
            if (continuation != null) {
                Intent data = result.getData();
                continuation.h(data != null ? data.getStringExtra("gc_token") : null);
            }
        } else {
            j.q.d continuation = splashActivity.continuation;
            if (continuation != null) {
                continuation.h(null);
            }
        }
    }

    public SplashResultListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }
}
