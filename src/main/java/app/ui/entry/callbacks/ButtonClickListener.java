/*
 * Click handler that opens the entry fragment's HP refill dialog; which view was clicked is
 * ignored, and a null fragment throws before the dialog opens.
 */
package app.ui.entry.callbacks;

import android.view.View;

import com.galrafen.calvenex.app.ui.entry.EntryFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ButtonClickListener implements View.OnClickListener {
    public final EntryFragment fragment;

    public ButtonClickListener(EntryFragment entryFragment) {
        this.fragment = entryFragment;
    }

    @Override
    public final void onClick(View view) {
        EntryFragment entryFragment = fragment;
        Intrinsics.checkNotNullParameter(entryFragment, "this$0");
        entryFragment.showRefillHpDialog();
    }
}
