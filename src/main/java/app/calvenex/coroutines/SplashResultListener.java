/*
 * Resumes the continuation held by SplashActivity with the outcome of an activity launched for a
 * result. A RESULT_OK result passes the "gc_token" string extra from the returned Intent, and any
 * other result code passes null. If the activity holds no continuation at that moment, the result
 * is dropped.
 */
package app.calvenex.coroutines;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.galrafen.calvenex.app.ui.activities.SplashActivity;

import kotlin.coroutines.Continuation;

public final class SplashResultListener implements ActivityResultCallback<ActivityResult> {
    public final SplashActivity splashActivity;

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Continuation<String> continuation = splashActivity.getContinuation();
            if (continuation != null) {
                Intent data = result.getData();
                // An OK result that carries no Intent also resumes with null, the same value a
                // non-OK result gives.
                continuation.resumeWith(data != null ? data.getStringExtra("gc_token") : null);
            }
        } else {
            Continuation<String> continuation = splashActivity.getContinuation();
            if (continuation != null) {
                continuation.resumeWith(null);
            }
        }
    }

    public SplashResultListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }
}
