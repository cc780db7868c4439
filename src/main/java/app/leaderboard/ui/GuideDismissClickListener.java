/*
 * Sets the constraint-layout Group given at construction to visibility value 8 on each click; the
 * clicked view is not examined.
 */
package app.leaderboard.ui;

import android.view.View;

import androidx.constraintlayout.widget.Group;

public final class GuideDismissClickListener implements View.OnClickListener {
    public final Group guide;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Group guide = this.guide;
        guide.setVisibility(8);
    }

    public GuideDismissClickListener(Group guide) {
        this.guide = guide;
    }
}
