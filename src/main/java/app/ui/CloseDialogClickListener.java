/*
 * Click listener that dismisses the stored GameDialog with its animation; the clicked view is
 * ignored, and a null dialog fails the Kotlin check first.
 */
package app.ui;

import android.view.View;

import app.gc.GameDialog;
import kotlin.jvm.internal.Intrinsics;

public final class CloseDialogClickListener implements View.OnClickListener {
    public final GameDialog dialog;

    public CloseDialogClickListener(GameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        GameDialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialog, "$this_apply");
        dialog.dismissWithAnimation();
    }
}
