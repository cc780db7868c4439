/*
 * On dismissal, cancels the dialog's countdown timer if one is set and then clears the field, so a
 * later dismissal finds null and does nothing more.
 */
package app.iaa;

import android.content.DialogInterface;
import android.os.CountDownTimer;

public final class DismissTimerListener implements DialogInterface.OnDismissListener {
    public final ImageIaaDialog dialog;

    public DismissTimerListener(ImageIaaDialog imageIaaDialog) {
        this.dialog = imageIaaDialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ImageIaaDialog dialog = this.dialog;
        CountDownTimer timer = dialog.timer;
        if (timer != null) {
            timer.cancel();
        }
        dialog.timer = null;
    }
}
