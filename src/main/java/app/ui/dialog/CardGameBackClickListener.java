/*
 * Dismisses the GameFinishedDialog given at construction on every click, without looking at which
 * view was clicked.
 */
package app.ui.dialog;

import android.view.View;

public final class CardGameBackClickListener implements View.OnClickListener {
    public final GameFinishedDialog dialog;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        dialog.dismiss();
    }

    public CardGameBackClickListener(GameFinishedDialog dialog) {
        this.dialog = dialog;
    }
}
