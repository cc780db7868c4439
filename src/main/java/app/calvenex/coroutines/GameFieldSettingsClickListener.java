/*
 * Opens the field settings screen during a normal game. After the shared button handling it logs
 * an analytics event, creates a FieldSettingsFragment wired to the activity, and adds it with the
 * support fragment manager. The activity acts as both the settings source and the listener, so the
 * fragment reads its settings from the game and reports changes back to it. Every click adds
 * another fragment.
 */
package app.calvenex.coroutines;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galrafen.calvenex.app.ui.activities.GameActivity;

import app.ui.dialog.FieldSettingsFragment;
import kotlin.jvm.internal.Intrinsics;

public final class GameFieldSettingsClickListener implements View.OnClickListener {
    public final GameActivity activity;
    public GameFieldSettingsClickListener(GameActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void onClick(View it) {
        GameActivity gameActivity = this.activity;
        int initialCount = GameActivity.initialCount;
        Intrinsics.checkNotNullParameter(gameActivity, "this$0");
        gameActivity.onButtonClicked();
        FirebaseAnalytics analyticsInstance = gameActivity.getAnalytics();
        FirebaseAnalytics analytics = analyticsInstance;
        Bundle bundle = new Bundle();
        // The bundle is empty, so the event records only its name.
        analytics.logEvent("enter_field_settings_fragment", bundle);
        FieldSettingsFragment newFragment = new FieldSettingsFragment();
        newFragment.settingsSource = gameActivity;
        // Setting both fields to the activity lets the fragment read and write game settings
        // without any further lookup.
        newFragment.listener = gameActivity;
        FieldSettingsFragment createdFragment = newFragment;
        FragmentManager supportFragmentManager = gameActivity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        FieldSettingsFragment fragment = createdFragment;
        FragmentManager manager = supportFragmentManager;
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(manager, "manager");
        FragmentTransaction newTransaction = manager.beginTransaction();
        FragmentTransaction transaction = newTransaction;
        FieldSettingsFragment fieldSettingsFragment = fragment;
        // Container id 0 attaches the fragment without any view container, and with no tag it
        // cannot be looked up by tag later.
        transaction.add( 0, fieldSettingsFragment,(String) null);
        // commit is asynchronous, so the fragment appears after this click handler returns.
        transaction.commit();
    }
}
