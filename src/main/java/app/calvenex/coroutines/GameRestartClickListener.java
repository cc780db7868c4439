/*
 * Handles the restart button. When the widget is idle, it captures the move count, the score and
 * the elapsed timer time, and wraps the elapsed time in a Reset60SecHandler. It then takes one of
 * three paths. A free reset behind an interstitial ad is offered when nothing has been played. A
 * toast is shown when tickets are short. Otherwise a two-button confirmation dialog opens, and its
 * ResetGameHandler carries the captured values. The actual reset is done by those handlers, not
 * here.
 */
package app.calvenex.coroutines;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrafen.calvenex.app.ui.activities.GameActivity;
import com.galrafen.calvenex.ui.CalvenexWidget;

import app.ads.InterstitialReason;
import app.ui.components.StyledDialogFragment;
import kotlin.jvm.internal.Intrinsics;

import free.solitaire.card.games.jp.R;

public final class GameRestartClickListener implements View.OnClickListener {
    public final GameActivity activity;
    public GameRestartClickListener(GameActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void onClick(View it) {
        final GameActivity gameActivity = this.activity;
        int initialCount = GameActivity.initialCount;
        Intrinsics.checkNotNullParameter(gameActivity, "this$0");
        Log.d("game_fragment", "click reset");
        gameActivity.onButtonClicked();
        CalvenexWidget gameArea = gameActivity.gameArea;
        if (gameArea != null) {
            // Clicks while the widget is busy are ignored with no feedback.
            if (!gameArea.isBusy()) {
                gameArea = gameActivity.gameArea;
                if (gameArea != null) {
                    final int moveCount = gameArea.getGame().getMoveCount();
                    gameArea = gameActivity.gameArea;
                    if (gameArea != null) {
                        // The value stored as undoCount comes from getScore(). It is used only in
                        // the free-reset test and passed to ResetGameHandler.
                        final int undoCount = gameArea.getGame().getScore();
                        final long now = SystemClock.elapsedRealtime();
                        Chronometer timer = gameActivity.textTimer;
                        if (timer != null) {
                            // Both values come from SystemClock.elapsedRealtime, so this is
                            // milliseconds since the timer base. For example, base 100000 and now
                            // 175000 give 75000.
                            final long elapsed = now - timer.getBase();
                            final Reset60SecHandler resetHandler = new Reset60SecHandler(elapsed, gameActivity);
                            // Nothing has been played yet, so the reset is free
                            if (moveCount + undoCount == 0) {
                                // For example, 0 moves and score 0 sum to 0 and take this path,
                                // while 3 moves or score 5 go to the ticket check.
                                // checkFreePlay(true, null) must return true, or the click does
                                // nothing more.
                                if (gameActivity.checkFreePlay(true, null)) {
                                    // The ad is requested with reason RESET_GAME_FOR_FREE, and
                                    // resetHandler is passed as the callback for the ad flow.
                                    gameActivity.displayInterstitialAd(InterstitialReason.RESET_GAME_FOR_FREE, resetHandler);
                                }

                            } else if (!gameActivity.getTicketManager().hasEnoughTickets()) {
                                // When play has happened and hasEnoughTickets is false, only a
                                // short toast is shown and the game continues unchanged.
                                String message = gameActivity.getString(R.string.message_ticket_not_enough);
                                Intrinsics.checkNotNullExpressionValue(message, "getString(resId)");
                                Toast.makeText(gameActivity, message, Toast.LENGTH_SHORT).show();
                            } else {
                                StyledDialogFragment.DialogFactory factory = StyledDialogFragment.DialogFactory;
                                StyledDialogFragment.DialogType dialogType = StyledDialogFragment.DialogType.TWO_BUTTON;

                                String confirmText = gameActivity.getString(R.string.restart_confirm);
                                Intrinsics.checkNotNullExpressionValue(confirmText, "getString(R.string.restart_confirm)");

                                String noText = gameActivity.getString(R.string.dialog_no);
                                Intrinsics.checkNotNullExpressionValue(noText, "getString(R.string.dialog_no)");
                                String yesText = gameActivity.getString(R.string.dialog_yes);
                                Intrinsics.checkNotNullExpressionValue(yesText, "getString(R.string.dialog_yes)");

                                // The dialog has an empty title, the confirm text as its message,
                                // and No/Yes labels. ResetGameHandler receives the values captured
                                // at click time, so the reset acts on them rather than on later
                                // state.
                                StyledDialogFragment dialog = factory.create(dialogType, "", confirmText, noText, yesText, true, new ResetGameHandler(gameActivity, moveCount, elapsed, undoCount, resetHandler));

                                FragmentManager supportFragmentManager = gameActivity.getSupportFragmentManager();
                                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
                                StyledDialogFragment dialogFragment = dialog;
                                FragmentManager manager = supportFragmentManager;
                                Intrinsics.checkNotNullParameter(dialogFragment, "<this>");
                                Intrinsics.checkNotNullParameter(manager, "manager");
                                FragmentTransaction newTransaction = manager.beginTransaction();
                                FragmentTransaction transaction = newTransaction;
                                // Container id 0 adds the dialog fragment without a view
                                // container, and commit runs it asynchronously.
                                transaction.add(0, dialogFragment, null);
                                transaction.commit();
                            }
                        } else {
                            // Thrown when the textTimer view was never assigned.
                            Intrinsics.throwUninitializedPropertyAccessException("textTimer");
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("gameArea");
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("gameArea");
                }
            }

        } else {
            Intrinsics.throwUninitializedPropertyAccessException("gameArea");
        }
    }
}
