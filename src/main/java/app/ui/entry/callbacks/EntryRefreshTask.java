package app.ui.entry.callbacks;

import com.galrafen.calvenex.app.ui.entry.EntryFragment;

public final class EntryRefreshTask implements Runnable {
    public final EntryFragment fragment;

    @Override
    public final void run() {
        // The mask 3 marks both boolean arguments as defaulted, so the false values passed are not
        // used.
        EntryFragment.showChallengeProgress$default(fragment, false, false, 3);
    }

    public EntryRefreshTask(EntryFragment fragment) {
        this.fragment = fragment;
    }
}
