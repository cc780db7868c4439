/*
 * Handles a click on the game-finished dialog's times entry: it logs an analytics event named from
 * the dialog's prefix, then asks the activity to show a rewarded video for the
 * normal-game-finished placement.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ads.RewardedVideoPlacement;
import app.gc.GcHelper;
import app.strings.StringHelper;
import app.calvenex.coroutines.BaseActivityWithPopups;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public final class EntryClickListener implements View.OnClickListener {
    public final BaseActivityWithPopups activity;
    public final GameFinishedDialog dialog;
    public final GcHelper gcHelper;
    public final TextView entryText;
    public final List viewsToHide;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FirebaseAnalytics analytics = activity.getFirebaseAnalytics();
        // Event name is the dialog's prefix plus a fixed suffix, e.g. prefix "calvenex" gives
        // "calvenex_times_entry_clicked".
        String event = StringHelper.concat(new StringBuilder(), dialog.eventPrefix, "_times_entry_clicked");
        // An empty bundle, so the event carries no parameters.
        Bundle bundle = new Bundle();
        analytics.logEvent(event, bundle);
        // The event is logged before the ad is requested, so it is counted even if no ad is shown;
        // the reward handler receives the helper, dialog, entry text and views to hide.
        activity.displayRewardedAdWithCallback(RewardedVideoPlacement.NORMAL_GAME_FINISHED_RV, new EarnedRewardLambda(gcHelper, dialog, entryText, viewsToHide));
    }

    public EntryClickListener(BaseActivityWithPopups activity, GameFinishedDialog dialog, GcHelper gcHelper, TextView entryText, List viewsToHide) {
        this.activity = activity;
        this.dialog = dialog;
        this.gcHelper = gcHelper;
        this.entryText = entryText;
        this.viewsToHide = viewsToHide;
    }
}
