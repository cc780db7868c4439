/*
 * Dismisses the HelperDialogFragment given at construction whenever its view is clicked; the
 * clicked view itself is not examined.
 */
package app.helper;

import android.view.View;

public final class DialogCloseClickListener implements View.OnClickListener {
    public final HelperDialogFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        fragment.dismiss();
    }

    public DialogCloseClickListener(HelperDialogFragment fragment) {
        this.fragment = fragment;
    }
}
