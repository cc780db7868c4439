package app.ui.guide;

import android.view.View;

import com.galrafen.calvenex.ui.CalvenexWidget;

/**
 * Hands every click to gameArea.tryAutoComplete(); the clicked view itself is not examined.
 */
public final class GameAreaClickListener implements View.OnClickListener {
    public final CalvenexWidget gameArea;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        gameArea.tryAutoComplete();
    }

    public GameAreaClickListener(CalvenexWidget gameArea) {
        this.gameArea = gameArea;
    }
}
