package app.ui.components;

import android.view.View;

public final class ResetTabClickListener implements View.OnClickListener {
    public final StyledDialogFragment owner;

    @Override
    public final void onClick(View it) {
        // This stores the same result, 0, as FirstTabClickListener before dismiss runs.
        owner.result = 0;
        owner.dismiss();
    }

    public ResetTabClickListener(StyledDialogFragment owner) {
        this.owner = owner;
    }
}
