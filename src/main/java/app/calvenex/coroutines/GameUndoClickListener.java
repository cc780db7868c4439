/*
 * Handles the in-game undo button. When the widget is idle, it logs an analytics event on every
 * click. It then either offers a rewarded video, when no free undos remain, or performs an undo. A
 * free undo is spent only if the widget reports success.
 */
package app.calvenex.coroutines;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galrafen.calvenex.app.ui.activities.GameActivity;
import com.galrafen.calvenex.ui.CalvenexWidget;

import app.ads.RewardedVideoPlacement;
import kotlin.jvm.internal.Intrinsics;

public final class GameUndoClickListener implements View.OnClickListener {
    public final GameActivity activity;
    public GameUndoClickListener(GameActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onClick(View view) {
        GameActivity gameActivity = this.activity;
        int initialCount = GameActivity.initialCount;
        Intrinsics.checkNotNullParameter(gameActivity, "this$0");
        gameActivity.onButtonClicked();
        CalvenexWidget gameArea = gameActivity.gameArea;
        if (gameArea != null) {
            if (!gameArea.isBusy()) {
                FirebaseAnalytics analyticsInstance = gameActivity.getAnalytics();
                FirebaseAnalytics analytics=analyticsInstance;
                Bundle bundle = new Bundle();
                analytics.logEvent("game_undo_click", bundle);
                // No free undos left: offer one for a rewarded video
                if (gameActivity.freeUndoCount == 0) {
                    // AdResultCallback receives the outcome of the rewarded ad. No undo is
                    // performed directly on this path.
                    gameActivity.displayRewardedAdWithCallback(RewardedVideoPlacement.UNDO, new AdResultCallback(gameActivity));
                } else {
                    gameArea = gameActivity.gameArea;
                    if (gameArea != null) {
                        // A false result from undo leaves freeUndoCount unchanged. For example, a
                        // count of 2 and a successful undo leave 1, and the undo button and
                        // controls are then refreshed.
                        if (gameArea.undo()) {
                            --gameActivity.freeUndoCount;
                            gameActivity.updateUndoButton(false);
                            gameActivity.refreshControls(false);
                        }

                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("gameArea");
                    }
                }

            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("gameArea");
        }
    }
}
