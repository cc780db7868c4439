package app.ui.components;

import android.view.View;

public final class FirstTabClickListener implements View.OnClickListener {
    public final StyledDialogFragment owner;

    @Override
    public final void onClick(View it) {
        // result is set to 0 first, so it is already in place when dismiss runs.
        owner.result = 0;
        owner.dismiss();
    }

    public FirstTabClickListener(StyledDialogFragment owner) {
        this.owner = owner;
    }
}
