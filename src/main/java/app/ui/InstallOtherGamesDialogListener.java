package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import c.a.a.o_2;
import j.t.c.k_2;

public final class InstallOtherGamesDialogListener implements DialogInterface.OnShowListener {
    public final Context context;

    public InstallOtherGamesDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Context context = this.context;
        k_2.f(context, "$context");
        k_2.f(context, "context");
        // The empty bundle is shared by both loggers, so the event carries no parameters anywhere.
        Bundle bundle = new Bundle();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        String eventName = "show_install_other_games_dialog";
        analytics.b.zzx(eventName, bundle);
        k_2.f(context, "context");
        o_2 logger = new o_2(context, null, null);
        // This reassigns the same name, so Firebase, o_2 and the debug line all log an identical
        // event name.
        eventName = "show_install_other_games_dialog";
        logger.d(eventName, bundle);
        Log.d("EventLogManager", "log event " + eventName + ", " + bundle);
    }
}
