/*
 * Show listener that logs show_play_other_games_dialog to Firebase Analytics and to a Facebook
 * AppEventsLogger on each show, then prints the event and bundle to the debug log under the
 * EventLogManager tag.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.facebook.appevents.AppEventsLogger;
import kotlin.jvm.internal.Intrinsics;

public final class PlayOtherGamesDialogListener implements DialogInterface.OnShowListener {
    public final Context context;

    public PlayOtherGamesDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Context context = this.context;
        Intrinsics.checkNotNullParameter(context, "$context");
        // Both checks test the same captured context, so a null context throws before anything is
        // logged.
        Intrinsics.checkNotNullParameter(context, "context");
        // The same empty bundle goes to Firebase and to the AppEventsLogger logger, so both record this event
        // with no parameters.
        Bundle bundle = new Bundle();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        analytics.logEvent("show_play_other_games_dialog", bundle);
        Intrinsics.checkNotNullParameter(context, "context");
        // A fresh logger is created for every show instead of being kept in a field.
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        String eventName = "show_play_other_games_dialog";
        logger.logEvent(eventName, bundle);
        Log.d("EventLogManager", "log event " + eventName + ", " + bundle);
    }
}
