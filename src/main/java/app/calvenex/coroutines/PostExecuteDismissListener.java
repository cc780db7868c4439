/*
 * On every dismissal of the attached dialog, runs the stored postExecute callback. The dialog
 * argument is not used.
 */
package app.calvenex.coroutines;

import android.content.DialogInterface;

import com.galrafen.calvenex.app.ui.activities.MainActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PostExecuteDismissListener implements DialogInterface.OnDismissListener {
    public final Function0 postExecute;
    public PostExecuteDismissListener(Function0 postExecute) {
        this.postExecute=postExecute;
    }

    @Override
    public final void onDismiss(DialogInterface dialog){
        Function0 action = this.postExecute;
        int initialCount = MainActivity.initialCount;
        // A null callback throws NullPointerException here, so nothing runs.
        Intrinsics.checkNotNullParameter(action, "$postExecute");
        action.invoke();
    }

}
