package app.calvenex.coroutines;

import android.content.DialogInterface;

import com.galrafen.calvenex.app.ui.activities.MainActivity;

import app.gc.GameDialog;
import j.t.c.k_2;

/**
 * On dismiss, first starts the GameDialog's dismiss animation, then runs postExecute.
 */
public final class DismissAndPostExecuteListener implements DialogInterface.OnDismissListener {
    public final GameDialog dialogHolder;
    public final j.t.b.a postExecute;
    public DismissAndPostExecuteListener(GameDialog dialogHolder, j.t.b.a postExecute) {
        this.dialogHolder=dialogHolder;
        this.postExecute=postExecute;

    }
    @Override
    public final void onDismiss(DialogInterface dialog){
        GameDialog dialogHolder=this.dialogHolder;
        j.t.b.a postExecute=this.postExecute;
        int initialCount = MainActivity.initialCount;
        k_2.f(dialogHolder, "$this_apply");
        k_2.f(postExecute, "$postExecute");
        dialogHolder.dismissWithAnimation();
        // postExecute is called only after dismissWithAnimation returns.
        postExecute.invoke();
    }

}
