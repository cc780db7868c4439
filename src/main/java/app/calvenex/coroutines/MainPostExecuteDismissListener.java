/*
 * Runs the stored postExecute callback each time the attached dialog is dismissed. The dialog
 * argument itself is not used.
 */
package app.calvenex.coroutines;

import android.content.DialogInterface;

import com.galrafen.calvenex.app.ui.activities.MainActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class MainPostExecuteDismissListener implements DialogInterface.OnDismissListener {

    public final Function0 postExecute;
    public MainPostExecuteDismissListener(Function0 postExecute) {
        this.postExecute=postExecute;
    }
    @Override
    public final void onDismiss(DialogInterface dialog){
            Function0 action = this.postExecute;
            int initialCount = MainActivity.initialCount;
            // A null callback fails here with a NullPointerException before anything runs.
            Intrinsics.checkNotNullParameter(action, "$postExecute");
            action.invoke();
    }
}
