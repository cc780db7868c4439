/*
 * Observer that passes every TicketStatus it is notified of to the fragment's TicketIndicatorView.
 * The fragment field is read again on each change, so the status goes to whichever indicator the
 * fragment holds at that moment.
 */
package app.ui.entry.callbacks;

import app.firebase.game.TicketStatus;

import com.galrafen.calvenex.app.ui.components.TicketIndicatorView;
import com.galrafen.calvenex.app.ui.entry.EntryFragment;

import androidx.lifecycle.Observer;

public final class TicketStatusObserver implements Observer<TicketStatus> {
    public final EntryFragment fragment;

    @Override
    public final void onChanged(TicketStatus status) {
        // Each emitted status goes straight to the ticket indicator.
        TicketIndicatorView ticketIndicator = fragment.ticketIndicator;
        ticketIndicator.setTicketStatus(status);
    }

    public TicketStatusObserver(EntryFragment fragment) {
        this.fragment = fragment;
    }
}
