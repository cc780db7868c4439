/*
 * Handles the result of recommending other games: false shows a not-enough-tickets toast, and in
 * both cases updateTicketState is called with false.
 */
package app.calvenex.coroutines

import android.widget.Toast
import com.galrafen.calvenex.app.ui.activities.GameActivity
import free.solitaire.card.games.jp.R

class TicketCheckCallback(private val activity: GameActivity) : (Boolean) -> Unit {
  override fun invoke(enabled: Boolean) {
    if (!enabled) {
      Toast.makeText(
        activity,
        activity.getString(R.string.message_ticket_not_enough),
        Toast.LENGTH_SHORT,
      ).show()
    }
    activity.updateTicketState(false)
  }
}
