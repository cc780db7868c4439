/*
 * Runnable that hides the fragment's hpLostHint with View.GONE, so the hint also gives up its
 * layout space. Running it when the hint is already hidden changes nothing.
 */
package app.ui.entry.callbacks;

import android.view.View;
import android.widget.TextView;

import com.galrafen.calvenex.app.ui.entry.EntryFragment;

public final class HpHintHideTask implements Runnable {
    public final EntryFragment fragment;

    @Override
    public final void run() {
        TextView hpLostHint = fragment.hpLostHint;
        hpLostHint.setVisibility(View.GONE);
    }

    public HpHintHideTask(EntryFragment fragment) {
        this.fragment = fragment;
    }
}
