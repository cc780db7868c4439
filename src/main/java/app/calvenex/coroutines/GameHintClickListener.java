/*
 * Shows a hint during a game. After the shared button handling, the activity logs game_hint_click,
 * and then AnimateHintCoroutine is launched on the main dispatcher in the widget's own coroutine
 * scope.
 */
package app.calvenex.coroutines;

import android.view.View;

import com.galrafen.calvenex.app.ui.activities.GameActivity;
import com.galrafen.calvenex.ui.CalvenexWidget;

import app.calvenex.ui.AnimateHintCoroutine;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class GameHintClickListener implements View.OnClickListener {
    public final GameActivity activity;
    public GameHintClickListener(GameActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void onClick(View view) {
        GameActivity gameActivity = this.activity;
        int initialCount = GameActivity.initialCount;
        Intrinsics.checkNotNullParameter(gameActivity, "this$0");
        gameActivity.onButtonClicked();
        gameActivity.logEvent("game_hint_click");
        CalvenexWidget gameArea = gameActivity.gameArea;
        if (gameArea != null) {
            CoroutineScope scope = gameArea.scope;
            // launch returns at once, so onClick does not wait for the animation. Cancelling the
            // widget's scope stops the hint. Unlike undo, there is no busy check, so a hint can
            // start while the widget is busy.
            BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new AnimateHintCoroutine(gameArea, null));

        } else {
            // Thrown when gameArea was never assigned.
            Intrinsics.throwUninitializedPropertyAccessException("gameArea");
        }

    }
}
