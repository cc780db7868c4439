/*
 * Handles the undo button during a challenge. Until the game is ready, a click only launches
 * ChallengeInitCoroutine in the activity's coroutine scope. Once it is ready, the click runs the
 * shared button handling and asks the game widget to undo, unless the widget is busy. The
 * BooleanRef is shared with the code that creates the listener, so the analytics flag persists
 * across clicks.
 */
package app.calvenex.coroutines;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galrafen.calvenex.app.ui.activities.ChallengeActivity;
import com.galrafen.calvenex.ui.CalvenexWidget;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ChallengeUndoClickListener implements View.OnClickListener {
    public final ChallengeActivity activity;
    /**
     * Mutable flag box shared with the creator. Once it is true, later clicks skip the analytics
     * event.
     */
    public final Ref.BooleanRef undoClicked;
    public ChallengeUndoClickListener(ChallengeActivity activity, Ref.BooleanRef undoClicked){
        this.activity=activity;
        this.undoClicked=undoClicked;
    }
    @Override
    public final void onClick(View it) {
        ChallengeActivity challengeActivity = this.activity;
        Ref.BooleanRef undoClickedRef = this.undoClicked;
        int initialCount = ChallengeActivity.initialCount;
        Intrinsics.checkNotNullParameter(challengeActivity, "this$0");
        Intrinsics.checkNotNullParameter(undoClickedRef, "$undoClicked");
        // On this path no undo happens and onButtonClicked is not called; the click only starts
        // initialization.
        if (!challengeActivity.gameReady) {
            BuildersKt.launch(challengeActivity.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChallengeInitCoroutine(challengeActivity, null));
        } else {
            challengeActivity.onButtonClicked();
            CalvenexWidget gameArea = challengeActivity.gameArea;
            if (gameArea != null) {
                // A click while the widget is busy is dropped without feedback.
                if (!gameArea.isBusy()) {
                    // The undo click is reported only once per game
                    if (!undoClickedRef.element) {
                        FirebaseAnalytics analyticsInstance = challengeActivity.getAnalytics();
                        FirebaseAnalytics analytics = analyticsInstance;
                        Bundle bundle = new Bundle();
                        analytics.logEvent("challenge_game_undo_click", bundle);
                        undoClickedRef.element = true;
                    }

                    // The field is read again here instead of reusing the earlier local, so the
                    // undo goes to whatever widget is current at this point.
                    CalvenexWidget currentGameArea = challengeActivity.gameArea;
                    if (currentGameArea != null) {
                        currentGameArea.undo();
                        return;
                    }

                    Intrinsics.throwUninitializedPropertyAccessException("gameArea");
                }

            } else {
                // A null gameArea means the lateinit property was never set, and Kotlin's
                // UninitializedPropertyAccessException is thrown.
                Intrinsics.throwUninitializedPropertyAccessException("gameArea");
            }

        }
    }
}
