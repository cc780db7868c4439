/*
 * Moves the highlight among card background images when one is clicked and reports the new index
 * to the settings fragment's listener.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.ImageView;

import free.solitaire.card.games.jp.R;

import java.util.List;

public final class CardBackgroundClickListener implements View.OnClickListener {
    public final List backgrounds;
    public final FieldSettingsFragment fragment;
    public final int index;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Move the selection border from the previous background to the clicked one
        ((ImageView) backgrounds.get(fragment.selectedBackground)).setBackgroundResource(0);
        // The listener is told before selectedBackground changes, and a null listener skips only
        // the report, not the highlight move.
        FieldSettingsListener listener = fragment.listener;
        if (listener != null) {
            listener.onBackgroundSelected(index);
        }
        // For example, with 2 selected and 0 clicked, item 2 loses its border and item 0 gains it.
        fragment.selectedBackground = index;
        ((ImageView) backgrounds.get(index)).setBackgroundResource(R.drawable.border);
    }

    public CardBackgroundClickListener(List backgrounds, FieldSettingsFragment fragment, int index) {
        this.backgrounds = backgrounds;
        this.fragment = fragment;
        this.index = index;
    }
}
