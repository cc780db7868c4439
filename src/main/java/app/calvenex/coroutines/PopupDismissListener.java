package app.calvenex.coroutines;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

/**
 * On dismiss, clears accountDialog on the holder so it keeps no reference after the dialog closes.
 */
public final class PopupDismissListener implements DialogInterface.OnDismissListener {
    public final BaseActivityWithPopups popupHolder;
    public PopupDismissListener(BaseActivityWithPopups popupHolder){
        this.popupHolder=popupHolder;
    }

    @Override
    public final void onDismiss(DialogInterface dialog){
            BaseActivityWithPopups holder = this.popupHolder;
            Intrinsics.checkNotNullParameter(holder, "this$0");
            holder.setAccountDialog(null);

    }
}
