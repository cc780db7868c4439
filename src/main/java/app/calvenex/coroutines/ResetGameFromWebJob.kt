/*
 * Handles a game reset that comes from the web. It first shows the back-to-GC dialog if gcHelper
 * asks for it. It then spends one ticket, or, when tickets are short, asks gcHelper to recommend
 * other games. The outcome of that request goes to TicketShortageCallback, which shows a toast on
 * failure and clears the resetting flag.
 */
package app.calvenex.coroutines

import android.widget.Toast
import app.ui.createBackToGcDialog
import com.galrafen.calvenex.app.ui.activities.GameActivity
import free.solitaire.card.games.jp.R

internal fun GameActivity.resetGameFromWebJob(activity: GameActivity) {
    if (gcHelper.shouldShowBackToGcDialog()) {
        activity.createBackToGcDialog().show()
    }
    if (gcHelper.hasEnoughTickets()) {
        gcHelper.deductTicket()
    } else {
        gcHelper.recommendOtherGames(activity, TicketShortageCallback(activity))
    }
}

private class TicketShortageCallback(private val activity: GameActivity) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (!success) {
            Toast.makeText(
                activity, activity.getString(R.string.message_ticket_not_enough),
                Toast.LENGTH_SHORT
            ).show()
        }
        // This runs on both outcomes, so the resetting flag is cleared whether the recommendation
        // succeeded or failed.
        activity.setResetting(false)
    }
}
