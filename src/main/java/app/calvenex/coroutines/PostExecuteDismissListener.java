package app.calvenex.coroutines;

import android.content.DialogInterface;

import com.galrafen.calvenex.app.ui.activities.MainActivity;

import j.t.c.k_2;

/**
 * Runs postExecute each time the dialog is dismissed, the same as MainPostExecuteDismissListener.
 */
public final class PostExecuteDismissListener implements DialogInterface.OnDismissListener {
    public final j.t.b.a postExecute;
    public PostExecuteDismissListener(j.t.b.a postExecute) {
        this.postExecute=postExecute;
    }

    @Override
    public final void onDismiss(DialogInterface dialog){
        j.t.b.a action = this.postExecute;
        int initialCount = MainActivity.initialCount;
        k_2.f(action, "$postExecute");
        action.invoke();
    }

}
