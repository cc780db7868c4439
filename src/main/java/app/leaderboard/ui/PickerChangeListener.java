/*
 * Bridges a HorizontalPicker selection callback to LeaderboardFragment's static
 * onPickerItemSelected. It passes along the chronometer, lists, position, shared selection holder,
 * leaderboard view and callback captured at construction, together with the index just picked.
 */
package app.leaderboard.ui;

import android.widget.Chronometer;

import com.goodiebag.horizontalpicker.HorizontalPicker;
import com.galrafen.calvenex.app.ui.components.LeaderboardView;
import com.galrafen.calvenex.app.ui.leaderboard.LeaderboardFragment;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import java.util.List;

public final class PickerChangeListener implements HorizontalPicker.a {
    public final LeaderboardFragment fragment;
    public final Chronometer chronometer;
    public final List items;
    public final int position;
    /**
     * A Kotlin Ref.ObjectRef holder, so whatever the handler stores in it is seen by all other
     * code holding the same ref.
     */
    public final Ref.ObjectRef selection;
    public final LeaderboardView leaderboardView;
    public final Function2 callback;
    public final List keys;
    public final List values;

    @Override // com.goodiebag.horizontalpicker.HorizontalPicker.a
    public final void onItemSelected(int i) {
        // Argument order must match the static method's parameters, with the picked index i passed
        // last.
        LeaderboardFragment.onPickerItemSelected(this.fragment, this.chronometer, this.items, this.position, this.selection, this.leaderboardView, this.callback, this.keys, this.values, i);
    }

    public PickerChangeListener(LeaderboardFragment fragment, Chronometer chronometer, List items, int position, Ref.ObjectRef selection, LeaderboardView leaderboardView, Function2 callback, List keys, List values) {
        this.fragment = fragment;
        this.chronometer = chronometer;
        this.items = items;
        this.position = position;
        this.selection = selection;
        this.leaderboardView = leaderboardView;
        this.callback = callback;
        this.keys = keys;
        this.values = values;
    }
}
