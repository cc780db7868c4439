/*
 * Click handler that dismisses its ImageIaaDialog through dismissDialog, the same action as
 * CancelClickListener, without using the clicked view.
 */
package app.iaa;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final ImageIaaDialog dialog;

    public CloseClickListener(ImageIaaDialog imageIaaDialog) {
        this.dialog = imageIaaDialog;
    }

    @Override
    public final void onClick(View view) {
        IaaDialogHandler handler = this.dialog;
        handler.dismissDialog();
    }
}
