package app.calvenex.coroutines;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galrafen.calvenex.app.ui.activities.ChallengeActivity;
import com.galrafen.calvenex.ui.CalvenexWidget;

import j.t.c.k_2;
import j.t.c.v;

/**
 * Undo button in a challenge. Before the game is ready, the click starts initialisation instead of
 * undoing.
 */
public final class ChallengeUndoClickListener implements View.OnClickListener {
    public final ChallengeActivity activity;
    public final v undoClicked;
    public ChallengeUndoClickListener(ChallengeActivity activity, v undoClicked){
        this.activity=activity;
        this.undoClicked=undoClicked;
    }
    @Override
    public final void onClick(View it) {
        ChallengeActivity challengeActivity = this.activity;
        v undoClickedRef = this.undoClicked;
        int initialCount = ChallengeActivity.initialCount;
        k_2.f(challengeActivity, "this$0");
        k_2.f(undoClickedRef, "$undoClicked");
        if (!challengeActivity.gameReady) {
            // The init coroutine runs in the activity's coroutine scope; this click does not undo
            // anything.
            c.o.d.G0(challengeActivity.coroutineScope, null, null, new ChallengeInitCoroutine(challengeActivity, null), 3, null);
        } else {
            challengeActivity.onButtonClicked();
            CalvenexWidget gameArea = challengeActivity.gameArea;
            if (gameArea != null) {
                // Clicks while the board is busy are dropped, so neither the analytics event nor
                // the undo happens.
                if (!gameArea.isBusy()) {
                    // The undo click is reported only once per game
                    if (!undoClickedRef.b) {
                        FirebaseAnalytics analyticsInstance = challengeActivity.getAnalytics();
                        FirebaseAnalytics analytics = analyticsInstance;
                        Bundle bundle = new Bundle();
                        analytics.b.zzx("challenge_game_undo_click", bundle);
                        // The flag lives in the object passed in, so whoever created it sees that
                        // the click was reported.
                        undoClickedRef.b = true;
                    }

                    CalvenexWidget currentGameArea = challengeActivity.gameArea;
                    if (currentGameArea != null) {
                        currentGameArea.undo();
                        return;
                    }

                    k_2.n("gameArea");
                }

            } else {
                k_2.n("gameArea");
            }

        }
    }
}
