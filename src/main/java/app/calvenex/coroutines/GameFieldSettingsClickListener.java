package app.calvenex.coroutines;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galrafen.calvenex.app.ui.activities.GameActivity;

import app.ui.dialog.FieldSettingsFragment;
import j.t.c.k_2;

/**
 * Opens field settings from the game screen. The flow matches the challenge listener but logs
 * enter_field_settings_fragment.
 */
public final class GameFieldSettingsClickListener implements View.OnClickListener {
    public final GameActivity activity;
    public GameFieldSettingsClickListener(GameActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void onClick(View it) {
        GameActivity gameActivity = this.activity;
        int initialCount = GameActivity.initialCount;
        k_2.f(gameActivity, "this$0");
        gameActivity.onButtonClicked();
        FirebaseAnalytics analyticsInstance = gameActivity.getAnalytics();
        FirebaseAnalytics analytics = analyticsInstance;
        Bundle bundle = new Bundle();
        // The event is logged before the fragment is created, so it records the click even if the
        // fragment never shows.
        analytics.b.zzx("enter_field_settings_fragment", bundle);
        FieldSettingsFragment newFragment = new FieldSettingsFragment();
        // The activity becomes the settings source before the transaction is committed.
        newFragment.settingsSource = gameActivity;
        FieldSettingsFragment createdFragment = newFragment;
        FragmentManager supportFragmentManager = gameActivity.getSupportFragmentManager();
        k_2.e(supportFragmentManager, "supportFragmentManager");
        FieldSettingsFragment fragment = createdFragment;
        FragmentManager manager = supportFragmentManager;
        k_2.f(fragment, "<this>");
        k_2.f(manager, "manager");
        f.o.b.j_2 newTransaction = new f.o.b.j_2(manager);
        f.o.b.j_2 transaction = newTransaction;
        FieldSettingsFragment fieldSettingsFragment = fragment;
        transaction.h( 0, fieldSettingsFragment,(String) null, 1);
        transaction.f();
    }
}
