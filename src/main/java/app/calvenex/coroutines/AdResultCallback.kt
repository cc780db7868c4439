/*
 * Reacts to a finished undo ad. A reward triggers an undo and then updates the undo-ad state and
 * the button. An ad that never displayed only shows a toast.
 */
package app.calvenex.coroutines

import android.widget.Toast
import app.ads.AdHelper
import com.galrafen.calvenex.app.ui.activities.GameActivity
import free.solitaire.card.games.jp.R

class AdResultCallback(private val activity: GameActivity) : (AdHelper.AdStatus) -> Unit {
  override fun invoke(status: AdHelper.AdStatus) {
    with(activity) {
      when {
        status.rewarded  -> {
          // Stays 2 unless the undo below succeeds, in which case it becomes 1.
          var nextState = 2
          if (gameArea.undo()) {
            Toast.makeText(
              activity,
              getString(R.string.message_undo_after_ad),
              Toast.LENGTH_SHORT
            ).show()
            nextState = 1
          }
          undoAdState = nextState
          refreshUndoButton()
          setAdInProgress(false)
        }
        // This branch is reached only when the ad was not rewarded, so a displayed but unrewarded
        // ad does nothing.
        !status.displayed -> {
          Toast.makeText(
            activity,
            getString(R.string.message_ad_not_available),
            Toast.LENGTH_SHORT
          ).show()
        }
      }
    }
  }
}
