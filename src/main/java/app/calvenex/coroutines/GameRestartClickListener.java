package app.calvenex.coroutines;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;

import androidx.fragment.app.FragmentManager;

import com.galrafen.calvenex.app.ui.activities.GameActivity;
import com.galrafen.calvenex.ui.CalvenexWidget;

import app.ads.InterstitialReason;
import app.ui.components.StyledDialogFragment;
import j.t.c.k_2;

import free.solitaire.card.games.jp.R;

/**
 * Restart button. A busy board ignores the click. An unplayed game restarts through an
 * interstitial if free play allows it; otherwise the player needs enough tickets and must confirm
 * in a dialog.
 */
public final class GameRestartClickListener implements View.OnClickListener {
    public final GameActivity activity;
    public GameRestartClickListener(GameActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void onClick(View it) {
        final GameActivity gameActivity = this.activity;
        int initialCount = GameActivity.initialCount;
        k_2.f(gameActivity, "this$0");
        Log.d("game_fragment", "click reset");
        gameActivity.onButtonClicked();
        CalvenexWidget gameArea = gameActivity.gameArea;
        if (gameArea != null) {
            if (!gameArea.isBusy()) {
                gameArea = gameActivity.gameArea;
                if (gameArea != null) {
                    // Move and undo counts are read from the board at click time.
                    final int moveCount = gameArea.getGame().getMoveCount();
                    gameArea = gameActivity.gameArea;
                    if (gameArea != null) {
                        final int undoCount = gameArea.getGame().undoCount;
                        final long now = SystemClock.elapsedRealtime();
                        Chronometer timer = gameActivity.textTimer;
                        if (timer != null) {
                            // Both values are on the elapsedRealtime clock, in milliseconds; e.g.
                            // base 10,000 and now 70,000 give an elapsed time of 60,000.
                            final long elapsed = now - timer.getBase();
                            // This handler is used as the interstitial callback and is also passed
                            // into the confirm dialog's handler.
                            final Reset60SecHandler resetHandler = new Reset60SecHandler(elapsed, gameActivity);
                            // Nothing has been played yet, so the reset is free
                            if (moveCount + undoCount == 0) {
                                // When free play is refused, nothing happens: no ticket check and
                                // no dialog.
                                if (GameActivity.checkFreePlay(gameActivity, true, null, 2)) {
                                    gameActivity.displayInterstitialAd(InterstitialReason.RESET_GAME_FOR_FREE, resetHandler);
                                }

                            } else if (!gameActivity.getTicketManager().hasEnoughTickets()) {
                                String message = gameActivity.getString(R.string.message_ticket_not_enough);
                                k_2.e(message, "getString(resId)");
                                c.s.a.c_2.a(gameActivity, message, 0).show();
                            } else {
                                StyledDialogFragment.DialogFactory factory = StyledDialogFragment.factory;
                                StyledDialogFragment.StyledDialogType dialogType = StyledDialogFragment.StyledDialogType.TWO_BUTTON;

                                String confirmText = gameActivity.getString(R.string.restart_confirm);
                                k_2.e(confirmText, "getString(R.string.restart_confirm)");

                                String noText = gameActivity.getString(R.string.dialog_no);
                                k_2.e(noText, "getString(R.string.dialog_no)");
                                String yesText = gameActivity.getString(R.string.dialog_yes);
                                k_2.e(yesText, "getString(R.string.dialog_yes)");

                                // ResetGameHandler gets the move count, elapsed time and undo
                                // count as captured at click time, not when the player confirms.
                                // The dialog title is empty.
                                StyledDialogFragment dialog = factory.create(dialogType, "", confirmText, noText, yesText, true, new ResetGameHandler(gameActivity, moveCount, elapsed, undoCount, resetHandler));

                                FragmentManager supportFragmentManager = gameActivity.getSupportFragmentManager();
                                k_2.e(supportFragmentManager, "supportFragmentManager");
                                StyledDialogFragment dialogFragment = dialog;
                                FragmentManager manager = supportFragmentManager;
                                k_2.f(dialogFragment, "<this>");
                                k_2.f(manager, "manager");
                                f.o.b.j_2 newTransaction = new f.o.b.j_2(manager);
                                f.o.b.j_2 transaction = newTransaction;
                                transaction.h(0, dialogFragment, null, 1);
                                transaction.f();
                            }
                        } else {
                            k_2.n("textTimer");
                        }
                    } else {
                        k_2.n("gameArea");
                    }
                } else {
                    k_2.n("gameArea");
                }
            }

        } else {
            k_2.n("gameArea");
        }
    }
}
