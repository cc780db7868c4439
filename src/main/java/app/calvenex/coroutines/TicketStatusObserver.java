package app.calvenex.coroutines;

import com.galrafen.calvenex.app.ui.activities.GameActivity;
import com.galrafen.calvenex.app.ui.components.TicketIndicatorView;

import app.firebase.game.TicketStatus;
import j.t.c.k_2;

/**
 * Observer that passes each emitted TicketStatus to the ticket indicator. The value is cast, so
 * anything other than a TicketStatus throws ClassCastException.
 */
public final class TicketStatusObserver implements f.r.m0 {
    public final GameActivity activity;
    public TicketStatusObserver(GameActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void a(Object it) {
        GameActivity gameActivity = this.activity;
        TicketStatus status = (TicketStatus)it;
        int initialCount = GameActivity.initialCount;
        k_2.f(gameActivity, "this$0");
        TicketIndicatorView indicator = gameActivity.ticketIndicator;
        if (indicator != null) {
            k_2.e(status, "it");
            indicator.setTicketStatus(status);
        } else {
            k_2.n("ticketIndicator");
        }
    }
}
