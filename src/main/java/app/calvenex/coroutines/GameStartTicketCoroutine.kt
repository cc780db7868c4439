/*
 * Runs before a game and may show the back-to-gc dialog. It then deducts a ticket when enough
 * remain, or else recommends other games and lets TicketCheckCallback handle the result.
 */
package app.calvenex.coroutines

import app.ui.createBackToGcDialog
import com.galrafen.calvenex.app.ui.activities.GameActivity

class GameStartTicketCoroutine(private val activity: GameActivity) {
  suspend operator fun invoke() {
    if (activity.gcHelper().shouldShowBackToGcDialog()) {
      activity.createBackToGcDialog().show()
    }

    if (!activity.gcHelper().hasEnoughTickets()) {
      activity.gcHelper().recommendOtherGames(
        activity,
        TicketCheckCallback(activity)
      )
    } else {
      activity.gcHelper().deductTicket()
    }
  }
}
