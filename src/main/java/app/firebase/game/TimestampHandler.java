/*
 * Write-completion callback that carries one game's result forward. On success it reads the
 * timestamp child of the written location and hands moves, time, the won flag and the summary
 * reference to a DailySummaryWriter. On error it does nothing.
 */
package app.firebase.game;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

// Once the write succeeded, reads back the timestamp to update the daily summary.
public final class TimestampHandler implements DatabaseReference.CompletionListener {
    public final int moves;
    public final long time;
    public final boolean won;
    public final DatabaseReference summaryRef;

    public TimestampHandler(int moves, long time, boolean won, DatabaseReference summaryRef) {
        this.moves = moves;
        this.time = time;
        this.won = won;
        this.summaryRef = summaryRef;
    }

    @Override
    public final void onComplete(DatabaseError error, DatabaseReference ref) {
        // A non-null error means the write failed, so no summary is updated.
        if (error == null) {
            ref.child("timestamp").get().addOnCompleteListener(new DailySummaryWriter(this.moves, this.time, this.won, this.summaryRef));
        }
    }
}
