/*
 * Starts a new game on click unless the ad controller's AdHelper reports that an ad is currently
 * showing.
 */
package app.calvenex.coroutines;

import android.view.View;

import com.galrafen.calvenex.app.ui.activities.GameActivity;

import app.ads.AdHelper;
import kotlin.jvm.internal.Intrinsics;

public final class GameStartClickListener implements View.OnClickListener {
    public final GameActivity activity;
    public GameStartClickListener(GameActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void onClick(View it) {
        GameActivity gameActivity = this.activity;
        int initialCount = GameActivity.initialCount;
        Intrinsics.checkNotNullParameter(gameActivity, "this$0");
        AdHelper adHelper = gameActivity.getAdController().adHelper;
        // With no AdHelper, the ad is treated as not showing, so the game starts.
        boolean adShowing=false;
        if (adHelper!=null){
            adShowing=adHelper.adShowing.get();
        }

        if (!adShowing) {
            // Unlike the other game buttons, this one does not call onButtonClicked first.
            gameActivity.startNewGame(true);
        }
    }
}
