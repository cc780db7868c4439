/*
 * Forwards each editor action from a text field to the LeaderboardItemView's own onEditorAction
 * and always returns false, which reports the action as not consumed, so the platform's default
 * handling for it still runs.
 */
package app.ui.components;

import android.view.KeyEvent;
import android.widget.TextView;

import com.galrafen.calvenex.app.ui.components.LeaderboardItemView;

public final class LeaderboardEditorListener implements TextView.OnEditorActionListener {
    public final LeaderboardItemView itemView;

    public LeaderboardEditorListener(LeaderboardItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        this.itemView.onEditorAction(v, actionId, event);
        return false;
    }
}
