/*
 * Handles a tap on the stock: it is ignored while the widget is busy, and with both stock and
 * waste empty it only plays invalidMoveSound. Otherwise the game deals first, shouldAllowMove may
 * then veto, and only an allowed deal updates the widget, plays the move sound and notifies.
 */
package app.calvenex.ui;

import android.view.View;

import com.galrafen.calvenex.ui.CalvenexWidget;

import c.k.a.cards.CalvenexGame;

public final class StockClickListener implements View.OnClickListener {
    public final CalvenexWidget widget;

    public StockClickListener(CalvenexWidget calvenexWidget) {
        this.widget = calvenexWidget;
    }

    @Override
    public final void onClick(View view) {
        if (widget.isBusy()) {
            return;
        }
        if (widget.getGame().stockSize() == 0 && widget.getGame().getWasteCards().isEmpty()) {
            widget.playSound(widget.invalidMoveSound);
            return;
        }
        // The deal happens in the game before the veto check, the same order the drag path uses.
        final boolean dealt = widget.getGame().dealFromStock();
        CalvenexWidget.MoveTrigger moveTrigger = CalvenexWidget.MoveTrigger.CLICK;
        if (widget.shouldAllowMove(moveTrigger)) {
            widget.dealFromStock(dealt);
            CalvenexGame.Move lastMove = widget.getGame().getLastMove();
            if (lastMove != null) {
                widget.playMoveSound(lastMove);
            }
            widget.applyConstraints();
            widget.updatePossibleMoves();
            widget.notifyAfterMove(moveTrigger);
        }
    }
}
