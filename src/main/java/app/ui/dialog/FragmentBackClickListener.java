/*
 * Dismisses the FieldSettingsFragment given at construction on every click, without looking at
 * which view was clicked.
 */
package app.ui.dialog;

import android.view.View;

public final class FragmentBackClickListener implements View.OnClickListener {
    public final FieldSettingsFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        fragment.dismiss();
    }

    public FragmentBackClickListener(FieldSettingsFragment fragment) {
        this.fragment = fragment;
    }
}
