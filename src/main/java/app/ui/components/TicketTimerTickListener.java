/*
 * On each chronometer tick, works out how many tickets have refilled since the last fill and
 * updates the ticket indicator. At or above the limit it shows the limit, then hides and stops the
 * timer. Below the limit it shows the current count and the time left until the next refill.
 */
package app.ui.components;

import android.view.View;
import android.widget.Chronometer;

import app.firebase.game.TicketStatus;
import app.ui.ViewUtils;

import com.galrafen.calvenex.app.ui.components.TicketIndicatorView;

public final class TicketTimerTickListener implements Chronometer.OnChronometerTickListener {
    public final TicketIndicatorView ticketView;

    @Override
    public final void onChronometerTick(Chronometer it) {
        long time = System.currentTimeMillis();
        TicketStatus ticket = ticketView.getTicketStatus();
        int limit = ticket.getLimit();
        long refillMillis = ticket.getRefillMillis();
        long prevDelay = time - ticket.getPrevFill();
        // Integer division counts only whole refill periods: with refillMillis 60000 and prevDelay
        // 150000, filled is 2. A refillMillis of zero throws ArithmeticException here.
        long filled = prevDelay / refillMillis;
        long currentNum = ticket.getNum() + filled;
        if (currentNum >= limit) {
            ticketView.timerView.setVisibility(View.GONE);
            ticketView.countView.setText(String.valueOf(limit));
            ticketView.timerView.stop();
        } else {
            ticketView.timerView.setVisibility(View.VISIBLE);
            ticketView.countView.setText(String.valueOf(currentNum));
            // Time left until the next ticket is refilled
            long remainder = (filled + 1L) * refillMillis - prevDelay;
            // Continuing the example, remainder is 3 * 60000 - 150000 = 30000 ms.
            ticketView.timerView.setText(ViewUtils.INSTANCE.formatDuration(remainder));
        }
    }

    public TicketTimerTickListener(TicketIndicatorView ticketView) {
        this.ticketView = ticketView;
    }
}
