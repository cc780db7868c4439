/*
 * Forwards every tick of the game Chronometer to the activity's onTimerTick. The chronometer
 * instance itself is not passed on.
 */
package app.calvenex.coroutines;

import android.widget.Chronometer;

import com.galrafen.calvenex.app.ui.activities.GameActivity;

import kotlin.jvm.internal.Intrinsics;

public final class GameChronometerTickListener implements Chronometer.OnChronometerTickListener {
    public final GameActivity activity;
    public GameChronometerTickListener(GameActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onChronometerTick(Chronometer chronometer) {
        GameActivity gameActivity = this.activity;
        int initialCount = GameActivity.initialCount;
        Intrinsics.checkNotNullParameter(gameActivity, "this$0");
        // This runs on each chronometer tick, about once a second while the chronometer is
        // running.
        gameActivity.onTimerTick();

    }
}
