package app.gc;

import android.content.DialogInterface;

/**
 * Forwards a dialog dismissal to the callback with true; a null callback makes dismissal do
 * nothing.
 */
public final class DismissCallbackListener implements DialogInterface.OnDismissListener {
    public final j.t.b.l_2 onDismissCallback;


    public DismissCallbackListener(j.t.b.l_2 callback) {
        onDismissCallback = callback;
    }



    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        j.t.b.l_2 callback = this.onDismissCallback;
        if (callback != null) {
            callback.invoke(Boolean.TRUE);
        }
    }
}
