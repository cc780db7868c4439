/*
 * Write-completion callback for user data. After a successful write it fetches the timestamp child
 * of the written location and passes it to a UserStatsUpdateListener. Along with it go the user
 * data reference, the transaction callback, the summary reference, and the game's timestamp,
 * moves, hints and elapsed time. All seven values are fixed at construction and forwarded
 * unchanged.
 */
package app.firebase.game;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

// Once the write succeeded, reads back the timestamp to update the user's stats.
public final class UserDataTransactionHandler implements DatabaseReference.CompletionListener {
    public final DatabaseReference userDataRef;
    /**
     * Only passed on; this class never invokes it.
     */
    public final kotlin.jvm.functions.Function1 transactionListener;
    public final DatabaseReference summaryRef;
    public final long timestamp;
    public final int moves;
    public final int hints;
    public final long elapsedTime;

    public UserDataTransactionHandler(DatabaseReference userDataRef, kotlin.jvm.functions.Function1 transactionListener, DatabaseReference summaryRef, long timestamp, int moves, int hints, long elapsedTime) {
        this.userDataRef = userDataRef;
        this.transactionListener = transactionListener;
        this.summaryRef = summaryRef;
        this.timestamp = timestamp;
        this.moves = moves;
        this.hints = hints;
        this.elapsedTime = elapsedTime;
    }

    @Override
    public final void onComplete(DatabaseError error, DatabaseReference ref) {
        // On error nothing is read and no UserStatsUpdateListener is created.
        if (error == null) {
            ref.child("timestamp").get().addOnCompleteListener(new UserStatsUpdateListener(this.userDataRef, this.transactionListener, this.summaryRef, this.timestamp, this.moves, this.hints, this.elapsedTime));
        }
    }
}
