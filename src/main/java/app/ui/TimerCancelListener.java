/*
 * Dismiss listener that cancels the stored CountDownTimer, so its tick and finish callbacks stop
 * once the dialog closes.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.CountDownTimer;

public final class TimerCancelListener implements DialogInterface.OnDismissListener {
    public final CountDownTimer timer;

    public TimerCancelListener(CountDownTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.timer.cancel();
    }
}
