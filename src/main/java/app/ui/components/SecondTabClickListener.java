package app.ui.components;

import android.view.View;

public final class SecondTabClickListener implements View.OnClickListener {
    public final StyledDialogFragment owner;

    @Override
    public final void onClick(View it) {
        // result is set to 1 first, so it is already in place when dismiss runs.
        owner.result = 1;
        owner.dismiss();
    }

    public SecondTabClickListener(StyledDialogFragment owner) {
        this.owner = owner;
    }
}
