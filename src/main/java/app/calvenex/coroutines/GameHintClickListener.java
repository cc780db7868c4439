package app.calvenex.coroutines;

import android.view.View;

import com.galrafen.calvenex.app.ui.activities.GameActivity;
import com.galrafen.calvenex.ui.CalvenexWidget;

import app.calvenex.ui.AnimateHintCoroutine;
import j.t.c.k_2;

/**
 * Hint button. It logs game_hint_click before the board check, then animates the hint in the
 * board's own scope.
 */
public final class GameHintClickListener implements View.OnClickListener {
    public final GameActivity activity;
    public GameHintClickListener(GameActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void onClick(View view) {
        GameActivity gameActivity = this.activity;
        int initialCount = GameActivity.initialCount;
        k_2.f(gameActivity, "this$0");
        gameActivity.onButtonClicked();
        gameActivity.logEvent("game_hint_click");
        CalvenexWidget gameArea = gameActivity.gameArea;
        if (gameArea != null) {
            k.a.c0 scope = gameArea.scope;
            k.a.y dispatcher = k.a.p0.a;
            c.o.d.G0(scope, k.a.o2.o_2.b, null, new AnimateHintCoroutine(gameArea, null), 2, null);

        } else {
            k_2.n("gameArea");
        }

    }
}
