/*
 * Passes each TicketStatus emitted to this observer on to the game activity's ticket indicator
 * view.
 */
package app.calvenex.coroutines;

import com.galrafen.calvenex.app.ui.activities.GameActivity;
import com.galrafen.calvenex.app.ui.components.TicketIndicatorView;

import app.firebase.game.TicketStatus;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

public final class TicketStatusObserver implements Observer<Object> {
    public final GameActivity activity;
    public TicketStatusObserver(GameActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void onChanged(Object it) {
        GameActivity gameActivity = this.activity;
        // The value must be a TicketStatus. Null fails the not-null check below.
        TicketStatus status = (TicketStatus)it;
        int initialCount = GameActivity.initialCount;
        Intrinsics.checkNotNullParameter(gameActivity, "this$0");
        TicketIndicatorView indicator = gameActivity.ticketIndicator;
        if (indicator != null) {
            Intrinsics.checkNotNullExpressionValue(status, "it");
            // The indicator is updated with each new status, so it always shows the latest value
            // received.
            indicator.setTicketStatus(status);
        } else {
            // Thrown when the ticketIndicator view has not been assigned.
            Intrinsics.throwUninitializedPropertyAccessException("ticketIndicator");
        }
    }
}
