/*
 * Moves the crown icon vertically so it sits centred on the self row if the player won, and on the
 * opponent row otherwise. The offset is the row's Y plus half the difference between the row and
 * icon heights.
 */
package app.ui.entry.callbacks;

import android.widget.ImageView;
import android.widget.TableRow;

import com.galrafen.calvenex.app.ui.entry.ChallengeFinishedFragment;

public final class CrownPositionTask implements Runnable {
    public final ChallengeFinishedFragment fragment;

    @Override
    public final void run() {
        ImageView crownIcon = fragment.crownIcon;
        float rowY;
        int centerOffset;
        // Vertically center the crown on the winner's row
        if (fragment.playerWon) {
            TableRow selfRow = fragment.selfRow;
            rowY = selfRow.getY();
            // Integer division truncates: a 101 px row and a 40 px icon give 30. An icon taller
            // than the row gives a negative offset. Heights read 0 before layout, which leaves the
            // icon at the row's top edge.
            centerOffset = (selfRow.getHeight() - crownIcon.getHeight()) / 2;
        } else {
            TableRow opponentRow = fragment.opponentRow;
            rowY = opponentRow.getY();
            centerOffset = (opponentRow.getHeight() - crownIcon.getHeight()) / 2;
        }
        crownIcon.setTranslationY(rowY + centerOffset);
    }

    public CrownPositionTask(ChallengeFinishedFragment fragment) {
        this.fragment = fragment;
    }
}
