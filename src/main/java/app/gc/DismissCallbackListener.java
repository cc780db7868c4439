/*
 * On dialog dismissal, invokes the stored callback with true. A null callback makes the dismissal
 * a no-op.
 */
package app.gc;

import android.content.DialogInterface;

public final class DismissCallbackListener implements DialogInterface.OnDismissListener {
    public final kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> onDismissCallback;


    public DismissCallbackListener(kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> callback) {
        onDismissCallback = callback;
    }



    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> callback = this.onDismissCallback;
        if (callback != null) {
            // The argument is always TRUE, so the callback cannot tell how the dialog was closed.
            callback.invoke(Boolean.TRUE);
        }
    }
}
