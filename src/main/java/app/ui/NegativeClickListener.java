/*
 * Click listener that dismisses the dialog with its animation and then reports the string
 * "negative" to the result callback.
 */
package app.ui;

import android.view.View;

import app.gc.GameDialog;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class NegativeClickListener implements View.OnClickListener {
    public final GameDialog dialog;
    public final Function1 onResult;

    public NegativeClickListener(GameDialog dialog, Function1 onResult) {
        this.dialog = dialog;
        this.onResult = onResult;
    }

    @Override
    public final void onClick(View view) {
        GameDialog dialog = this.dialog;
        Function1 onResult = this.onResult;
        Intrinsics.checkNotNullParameter(dialog, "$this_apply");
        Intrinsics.checkNotNullParameter(onResult, "$onResult");
        // The dismiss is started before the callback runs, so the callback sees the dialog already
        // closing.
        dialog.dismissWithAnimation();
        onResult.invoke("negative");
    }
}
