/*
 * Dismisses its ImageIaaDialog on any click, calling dismissDialog through the IaaDialogHandler
 * type; the clicked view is not used.
 */
package app.iaa;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final ImageIaaDialog dialog;

    public CancelClickListener(ImageIaaDialog imageIaaDialog) {
        this.dialog = imageIaaDialog;
    }

    @Override
    public final void onClick(View view) {
        IaaDialogHandler handler = this.dialog;
        handler.dismissDialog();
    }
}
