/*
 * On each dialog dismissal, plays the GameDialog's animated dismissal and then runs the supplied
 * postExecute callback. The DialogInterface argument itself is not used.
 */
package app.calvenex.coroutines;

import android.content.DialogInterface;

import com.galrafen.calvenex.app.ui.activities.MainActivity;

import app.gc.GameDialog;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DismissAndPostExecuteListener implements DialogInterface.OnDismissListener {
    public final GameDialog dialogHolder;
    public final Function0 postExecute;
    public DismissAndPostExecuteListener(GameDialog dialogHolder, Function0 postExecute) {
        this.dialogHolder=dialogHolder;
        this.postExecute=postExecute;

    }
    @Override
    public final void onDismiss(DialogInterface dialog){
        GameDialog dialogHolder=this.dialogHolder;
        Function0 postExecute=this.postExecute;
        int initialCount = MainActivity.initialCount;
        Intrinsics.checkNotNullParameter(dialogHolder, "$this_apply");
        Intrinsics.checkNotNullParameter(postExecute, "$postExecute");
        // postExecute runs as soon as dismissWithAnimation returns, within the same dismiss event.
        // A null holder or callback fails the checks above before either call is made.
        dialogHolder.dismissWithAnimation();
        postExecute.invoke();
    }

}
