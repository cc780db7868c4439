package app.ui.entry.callbacks;

import android.view.View;

import com.galrafen.calvenex.app.ui.entry.ChallengeFinishedFragment;

public final class ChallengeCloseClickListener implements View.OnClickListener {
    public final ChallengeFinishedFragment fragment;

    @Override
    public final void onClick(View view) {
        // Close only dismisses. Unlike the continue and results buttons, it logs no event and shows
        // no ad.
        fragment.dismiss();
    }

    public ChallengeCloseClickListener(ChallengeFinishedFragment fragment) {
        this.fragment = fragment;
    }
}
