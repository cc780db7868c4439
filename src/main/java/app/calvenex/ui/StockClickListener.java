package app.calvenex.ui;

import android.view.View;

import com.galrafen.calvenex.ui.CalvenexWidget;

import c.k.a.cards.CalvenexGame;

/**
 * Tap on the stock. It is ignored while the widget is busy. When both stock and waste are empty
 * there is nothing to deal or recycle, so only the invalid-move sound plays.
 */
public final class StockClickListener implements View.OnClickListener {
    public final CalvenexWidget this$0;

    public StockClickListener(CalvenexWidget calvenexWidget) {
        this.this$0 = calvenexWidget;
    }

    @Override
    public final void onClick(View view) {
        CalvenexWidget this$0 = this.this$0;
        if (this$0.isBusy()) {
            return;
        }
        if (this$0.getGame().stockSize() == 0 && this$0.getGame().getWasteCards().isEmpty()) {
            this$0.playSound(this$0.invalidMoveSound);
            return;
        }
        // The game's deal result is passed on to the widget's dealFromStock.
        final boolean dealFromStock = this$0.getGame().dealFromStock();
        CalvenexWidget.MoveTrigger moveTrigger = CalvenexWidget.MoveTrigger.CLICK;
        if (this$0.shouldAllowMove(moveTrigger)) {
            this$0.dealFromStock(dealFromStock);
            CalvenexGame.Move lastMove = this$0.getGame().getLastMove();
            if (lastMove != null) {
                this$0.playMoveSound(lastMove);
            }
            this$0.applyConstraints();
            this$0.updatePossibleMoves();
            this$0.notifyAfterMove(moveTrigger);
        }
    }
}
