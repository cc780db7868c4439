/*
 * Appends a null placeholder to the end of the LeaderboardView adapter's items, tells the adapter
 * about the insertion, and then invokes the supplied block with the view.
 */
package app.ui.components;

import kotlin.jvm.functions.Function1;
import com.galrafen.calvenex.app.ui.components.LeaderboardView;

public final class LeaderboardRefreshTask implements Runnable {
    public final LeaderboardView leaderboardView;
    public final Function1 block;

    @Override
    public final void run() {
        LeaderboardView.Adapter adapter = leaderboardView.adapter;
        // The size is read and the add is done under one lock on the adapter, so with 3 items the
        // null lands at index 3 and notifyItemInserted(3) names that slot.
        synchronized (adapter) {
            int position = adapter.getItems().size();
            adapter.getItems().add(null);
            adapter.notifyItemInserted(position);
        }
        block.invoke(leaderboardView);
    }

    public LeaderboardRefreshTask(LeaderboardView leaderboardView, Function1 block) {
        this.leaderboardView = leaderboardView;
        this.block = block;
    }
}
