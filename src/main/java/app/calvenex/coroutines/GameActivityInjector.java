/*
 * Performs one-time setup for a game activity when its context becomes available. The activity's
 * generated component is cast to GameActivityCallback and handed the activity, which is itself
 * cast to GameActivity.
 */
package app.calvenex.coroutines;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.galrafen.calvenex.app.ui.activities.GameActivity;

public class GameActivityInjector implements OnContextAvailableListener {

    public final BaseGameActivity activity;
    public GameActivityInjector(BaseGameActivity activity) {
        this.activity=activity;
    }
    @Override
    public void onContextAvailable(Context context) {
        BaseGameActivity activity = this.activity;
        // Injects only once per activity instance
        if (!activity.injected) {
            // The flag is set before the callback runs, so a failing callback is not retried. The
            // cast requires this BaseGameActivity to actually be a GameActivity.
            activity.injected = true;
            ((GameActivityCallback)activity.generatedComponent()).onActivityReady((GameActivity)activity);
        }
    }
}
