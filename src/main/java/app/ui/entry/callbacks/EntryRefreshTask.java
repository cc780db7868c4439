/*
 * Runnable that calls refreshChallengeProgress on the fragment each time it runs.
 */
package app.ui.entry.callbacks;

import com.galrafen.calvenex.app.ui.entry.EntryFragment;

public final class EntryRefreshTask implements Runnable {
    public final EntryFragment fragment;

    @Override
    public final void run() {
        // Both arguments take their defaults.
        fragment.refreshChallengeProgress();
    }

    public EntryRefreshTask(EntryFragment fragment) {
        this.fragment = fragment;
    }
}
