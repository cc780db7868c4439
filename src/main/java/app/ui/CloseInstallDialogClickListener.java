/*
 * Click listener that closes the stored GameDialog through its animated dismiss; the view argument
 * is unused, and a null dialog throws before dismissal.
 */
package app.ui;

import android.view.View;

import app.gc.GameDialog;
import kotlin.jvm.internal.Intrinsics;

public final class CloseInstallDialogClickListener implements View.OnClickListener {
    public final GameDialog dialog;

    public CloseInstallDialogClickListener(GameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        GameDialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialog, "$this_apply");
        dialog.dismissWithAnimation();
    }
}
