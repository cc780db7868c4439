package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import c.a.a.o_2;
import j.t.c.k_2;

public final class PlayOtherGamesDialogListener implements DialogInterface.OnShowListener {
    public final Context context;

    public PlayOtherGamesDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Context context = this.context;
        k_2.f(context, "$context");
        k_2.f(context, "context");
        // The same empty bundle goes to Firebase and to the o_2 logger, so both record this event
        // with no parameters.
        Bundle bundle = new Bundle();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        analytics.b.zzx("show_play_other_games_dialog", bundle);
        k_2.f(context, "context");
        o_2 logger = new o_2(context, null, null);
        String eventName = "show_play_other_games_dialog";
        logger.d(eventName, bundle);
        // This debug line repeats the event name and bundle that were just sent to both loggers.
        Log.d("EventLogManager", "log event " + eventName + ", " + bundle);
    }
}
