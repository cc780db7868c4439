package app.calvenex.coroutines;

import android.content.DialogInterface;

import j.t.c.k_2;

/**
 * On dismiss, clears appSettings on the holder so it keeps no reference after the dialog closes.
 */
public final class PopupDismissListener implements DialogInterface.OnDismissListener {
    public final BaseActivityWithPopups popupHolder;
    public PopupDismissListener(BaseActivityWithPopups popupHolder){
        this.popupHolder=popupHolder;
    }

    @Override
    public final void onDismiss(DialogInterface dialog){
            BaseActivityWithPopups holder = this.popupHolder;
            k_2.f(holder, "this$0");
            holder.appSettings = null;

    }
}
