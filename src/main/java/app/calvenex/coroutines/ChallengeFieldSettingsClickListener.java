/*
 * Opens the field settings screen from a challenge. After the shared button handling it logs an
 * analytics event, builds a FieldSettingsFragment wired back to the activity, and adds it through
 * the activity's support fragment manager. The activity is both the fragment's settings source and
 * its listener, so the settings shown come from the challenge and changes made there are reported
 * straight back to it. Each click adds a new fragment.
 */
package app.calvenex.coroutines;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galrafen.calvenex.app.ui.activities.ChallengeActivity;

import app.ui.dialog.FieldSettingsFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ChallengeFieldSettingsClickListener implements View.OnClickListener {
    public final ChallengeActivity activity;
    public ChallengeFieldSettingsClickListener(ChallengeActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void onClick(View it) {
        ChallengeActivity challengeActivity = this.activity;
        int initialCount = ChallengeActivity.initialCount;
        Intrinsics.checkNotNullParameter(challengeActivity, "this$0");
        challengeActivity.onButtonClicked();
        FirebaseAnalytics analyticsInstance = challengeActivity.getAnalytics();
        FirebaseAnalytics analytics = analyticsInstance;
        Bundle bundle = new Bundle();
        // The event carries an empty bundle, so only its name is recorded.
        analytics.logEvent("challenge_field_settings_fragment", bundle);
        FieldSettingsFragment newFragment = new FieldSettingsFragment();
        // The same activity supplies the settings and receives the fragment's callbacks.
        newFragment.settingsSource = challengeActivity;
        newFragment.listener = challengeActivity;
        FieldSettingsFragment createdFragment = newFragment;
        FragmentManager supportFragmentManager = challengeActivity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        FieldSettingsFragment fragment = createdFragment;
        FragmentManager manager = supportFragmentManager;
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(manager, "manager");
        FragmentTransaction newTransaction = manager.beginTransaction();
        FragmentTransaction transaction = newTransaction;
        FieldSettingsFragment fieldSettingsFragment = fragment;
        // Container id 0 adds the fragment without placing it in any view container. The null tag
        // means it cannot later be found by tag.
        transaction.add( 0, fieldSettingsFragment,(String) null);
        // commit schedules the transaction to run later rather than executing it immediately.
        transaction.commit();
    }
}
