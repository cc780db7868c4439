package app.calvenex.coroutines;

import android.widget.Chronometer;

import com.galrafen.calvenex.app.ui.activities.GameActivity;

import j.t.c.k_2;

/**
 * Forwards each chronometer tick, about once a second, to the activity's onTimerTick.
 */
public final class GameChronometerTickListener implements Chronometer.OnChronometerTickListener {
    public final GameActivity activity;
    public GameChronometerTickListener(GameActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onChronometerTick(Chronometer chronometer) {
        GameActivity gameActivity = this.activity;
        int initialCount = GameActivity.initialCount;
        k_2.f(gameActivity, "this$0");
        gameActivity.onTimerTick();

    }
}
