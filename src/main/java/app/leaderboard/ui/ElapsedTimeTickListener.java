/*
 * Updates a leaderboard chronometer's text on every tick with the whole seconds since its base,
 * formatted through a string resource of the held LeaderboardFragment.
 */
package app.leaderboard.ui;

import android.widget.Chronometer;

import androidx.fragment.app.Fragment;

import com.galrafen.calvenex.app.ui.leaderboard.LeaderboardFragment;

import free.solitaire.card.games.jp.R;

import java.util.Arrays;
import java.util.Calendar;

public final class ElapsedTimeTickListener implements Chronometer.OnChronometerTickListener {
    public final LeaderboardFragment fragment;

    @Override // android.widget.Chronometer.OnChronometerTickListener
    public final void onChronometerTick(Chronometer chronometer) {
        // Held as a Fragment because only isAdded and getResources, both Fragment methods, are
        // used here.
        Fragment fragment = this.fragment;
        // Seconds elapsed since the chronometer base
        Object[] formatArgs = {(Calendar.getInstance().getTimeInMillis() - chronometer.getBase()) / 1000L};
        String text;
        // Text is shown only when fragment.isAdded() is true; otherwise the chronometer is blanked.
        if (fragment.isAdded()) {
            // The single Long is copied into the varargs array for getString; for example 2500 ms
            // elapsed gives 2, since the long division truncates.
            Object[] args = Arrays.copyOf(formatArgs, 1);
            text = fragment.getResources().getString(R.string.update_diff_format, args);
        } else {
            // An empty string clears the text while the fragment is detached, where
            // Fragment.getResources would throw for lack of a context.
            text = "";
        }
        chronometer.setText(text);
    }

    public ElapsedTimeTickListener(LeaderboardFragment fragment) {
        this.fragment = fragment;
    }
}
