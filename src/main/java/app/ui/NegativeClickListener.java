package app.ui;

import android.view.View;

import app.gc.GameDialog;
import j.t.b.l_2;
import j.t.c.k_2;

public final class NegativeClickListener implements View.OnClickListener {
    public final GameDialog dialog;
    public final l_2 onResult;

    public NegativeClickListener(GameDialog dialog, l_2 onResult) {
        this.dialog = dialog;
        this.onResult = onResult;
    }

    @Override
    public final void onClick(View view) {
        GameDialog dialog = this.dialog;
        l_2 onResult = this.onResult;
        k_2.f(dialog, "$this_apply");
        k_2.f(onResult, "$onResult");
        // The dialog is dismissed before the result is reported. The callback always receives the
        // fixed string "negative".
        dialog.dismissWithAnimation();
        onResult.invoke("negative");
    }
}
