/*
 * Starts the next game. When layout is done and gcHelper reports busy, it shows a countdown video
 * dialog once. Otherwise it deactivates the game and shows an after-game interstitial whose
 * callback runs the ticket check.
 */
package app.calvenex.coroutines

import android.view.View
import app.ads.InterstitialReason
import app.ui.createWatchVideoDialog
import com.galrafen.calvenex.app.ui.activities.GameActivity

class GameStartAction(private val activity: GameActivity) : () -> Unit {
  override fun invoke() {
    with(activity) {
      if (laidOut.get() && gcHelper().isBusy(activity)) {
        dimCover.visibility = View.GONE
        waitingForVideo.set(true)

        // getAndSet lets only a call that finds the flag false start the countdown and the dialog.
        if (!watchVideoDialogShown.getAndSet(true)) {
          countdownRunning.set(true)
          // an unset countdown falls back to 60 seconds
          countdownSeconds = countdownSeconds.takeIf { it != 0L } ?: 60L
          startCountdown(countdownSeconds)

          // 広告視聴ダイアログを表示する
          watchVideoDialog = activity.createWatchVideoDialog(
            "【プレイ】ボタンからゲームを開始",
            "すぐにプレイしたい場合は短い動画をご覧ください",
            "プレイ",
            "いいえ",
            countdownSeconds,
            ChoiceCallback(activity)
          ).also { it.show() }
        }
      } else {
        setGameActive(false)
        showInterstitialAd(InterstitialReason.AFTER_GAME, AfterGameCallback(activity))
        dimCover.visibility = View.GONE
      }
    }
  }
}
