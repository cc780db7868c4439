/*
 * Show listener that records a show_install_other_games_dialog event to Firebase Analytics and to
 * a Facebook AppEventsLogger, then writes a debug log line under the EventLogManager tag.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.facebook.appevents.AppEventsLogger;
import kotlin.jvm.internal.Intrinsics;

public final class InstallOtherGamesDialogListener implements DialogInterface.OnShowListener {
    public final Context context;

    public InstallOtherGamesDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Context context = this.context;
        Intrinsics.checkNotNullParameter(context, "$context");
        // Both checks test the same captured context; if it is null they throw before any event is
        // logged.
        Intrinsics.checkNotNullParameter(context, "context");
        // One empty bundle is shared by both loggers, so neither event carries parameters.
        Bundle bundle = new Bundle();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        String eventName = "show_install_other_games_dialog";
        analytics.logEvent(eventName, bundle);
        Intrinsics.checkNotNullParameter(context, "context");
        // A new logger is created on every show rather than kept in a field.
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        // This reassigns the same name, so Firebase, the Facebook logger and the debug line all log an identical
        // event name.
        eventName = "show_install_other_games_dialog";
        logger.logEvent(eventName, bundle);
        Log.d("EventLogManager", "log event " + eventName + ", " + bundle);
    }
}
