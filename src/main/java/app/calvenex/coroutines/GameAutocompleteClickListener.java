/*
 * Handles the in-game auto-complete button. After the shared button handling it asks the widget to
 * auto-complete. Only when that succeeds does it log an analytics event and record that
 * auto-complete was used.
 */
package app.calvenex.coroutines;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galrafen.calvenex.app.ui.activities.GameActivity;
import com.galrafen.calvenex.ui.CalvenexWidget;

import kotlin.jvm.internal.Intrinsics;

public final class GameAutocompleteClickListener implements View.OnClickListener {
    public final GameActivity activity;
    public GameAutocompleteClickListener(GameActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void onClick(View it) {
        GameActivity gameActivity = this.activity;
        int initialCount = GameActivity.initialCount;
        Intrinsics.checkNotNullParameter(gameActivity, "this$0");
        gameActivity.onButtonClicked();
        CalvenexWidget gameArea = gameActivity.gameArea;
        if (gameArea != null) {
            // A false result means nothing was completed. No event is logged and autoCompleteUsed
            // keeps its previous value.
            if (gameArea.tryAutoComplete()) {
                FirebaseAnalytics analyticsInstance = gameActivity.getAnalytics();
                FirebaseAnalytics analytics = analyticsInstance;
                Bundle bundle = new Bundle();
                analytics.logEvent("game_autocomplete_click", bundle);
                // This code never clears the flag, so one success leaves it true for the rest of
                // the activity's use.
                gameActivity.autoCompleteUsed = true;
            }

        } else {
            // Thrown when the lateinit gameArea has not been assigned.
            Intrinsics.throwUninitializedPropertyAccessException("gameArea");
        }
    }
}
