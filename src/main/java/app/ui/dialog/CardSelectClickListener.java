/*
 * Moves the highlight among card images when one is clicked and reports the new index to the
 * settings fragment's listener.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.ImageView;

import free.solitaire.card.games.jp.R;

import java.util.List;

public final class CardSelectClickListener implements View.OnClickListener {
    public final List cards;
    public final FieldSettingsFragment fragment;
    public final int index;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Move the selection border from the previous card to the clicked one
        ((ImageView) cards.get(fragment.selectedCard)).setBackgroundResource(0);
        // The listener still sees the old selectedCard on the fragment; when it is null, the
        // border moves anyway.
        FieldSettingsListener listener = fragment.listener;
        if (listener != null) {
            listener.onCardSelected(index);
        }
        // Clicking the already selected card clears its border and then sets it again, so it stays
        // highlighted.
        fragment.selectedCard = index;
        ((ImageView) cards.get(index)).setBackgroundResource(R.drawable.border);
    }

    public CardSelectClickListener(List cards, FieldSettingsFragment fragment, int index) {
        this.cards = cards;
        this.fragment = fragment;
        this.index = index;
    }
}
