/*
 * Updates a refill countdown on each chronometer tick, measuring time against the server clock.
 * When the refill time passes, it stops its own timer, advances the challenge day and, if HP is
 * not zero, refreshes the refill UI.
 */
package app.ui.entry.callbacks;

import android.widget.Chronometer;

import app.ui.ViewUtils;
import app.gc.GcHelper;

import com.galrafen.calvenex.app.ui.entry.EntryFragment;

import kotlin.jvm.internal.Intrinsics;

public final class CountdownTickListener implements Chronometer.OnChronometerTickListener {
    public final EntryFragment fragment;
    public final Chronometer timer;

    public CountdownTickListener(EntryFragment entryFragment, Chronometer chronometer) {
        this.fragment = entryFragment;
        this.timer = chronometer;
    }

    @Override
    public final void onChronometerTick(Chronometer chronometer) {
        EntryFragment entryFragment = fragment;
        Chronometer ownTimer = timer;
        Intrinsics.checkNotNullParameter(entryFragment, "this$0");
        Intrinsics.checkNotNullParameter(ownTimer, "$this_apply");
        long refillTime = entryFragment.nextRefillTime;

        long currentTimeMillis = System.currentTimeMillis();
        GcHelper gcHelper = entryFragment.gcHelper;
        if (gcHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gcHelper");
            throw null;
        }
        // Local time is shifted by the stored server offset. Example: nextRefillTime 1,000,000,
        // local time 990,000 and offset 5,000 leave 5,000 ms remaining.
        long serverTime = currentTimeMillis + gcHelper.serverTimeOffset;

        long remaining = refillTime - serverTime;
        String ms = ViewUtils.INSTANCE.formatDuration(remaining);
        // The text goes on the chronometer that ticked, while ownTimer is the one stopped below;
        // the text is set before the check, so the first negative value is also formatted.
        chronometer.setText(ms);

        // Exactly zero does not count as passed; the timer stops on a later tick.
        if (remaining < 0) {
            ownTimer.stop();


            GcHelper gcHelper3 = entryFragment.gcHelper; if (gcHelper3 == null) {
				Intrinsics.throwUninitializedPropertyAccessException("gcHelper");
				throw null;
            } else {
                gcHelper3.updateChallengeDay();
                GcHelper gcHelper4 = entryFragment.gcHelper; if (gcHelper4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gcHelper");
                    throw null;
                } else {
                    if (gcHelper4.getHp() != 0) {
                        entryFragment.updateRefillUi(true);
                        return;
                    }
                    return;
                }
            }

        }
    }
}
