package app.firebase.game;

// Once the write succeeded, reads back the timestamp to update the user's stats.
public final class UserDataTransactionHandler implements c.h.d.t.e_2.c_2 {
    public final c.h.d.t.e_2 userDataRef;
    public final kotlin.jvm.functions.Function1 transactionListener;
    public final c.h.d.t.e_2 summaryRef;
    public final long timestamp;
    public final int moves;
    public final int hints;
    public final long elapsedTime;

    /**
     * All values are handed unchanged to UserStatsUpdateListener once the timestamp has been read.
     */
    public UserDataTransactionHandler(c.h.d.t.e_2 userDataRef, kotlin.jvm.functions.Function1 transactionListener, c.h.d.t.e_2 summaryRef, long timestamp, int moves, int hints, long elapsedTime) {
        this.userDataRef = userDataRef;
        this.transactionListener = transactionListener;
        this.summaryRef = summaryRef;
        this.timestamp = timestamp;
        this.moves = moves;
        this.hints = hints;
        this.elapsedTime = elapsedTime;
    }

    @Override
    public final void a(c.h.d.t.c_2 error, c.h.d.t.e_2 ref) {
        // Only a successful write goes on to read the timestamp; on error transactionListener is
        // never reached from here.
        if (error == null) {
            ref.e("timestamp").a().addOnCompleteListener(new UserStatsUpdateListener((com.google.firebase.database.DatabaseReference) this.userDataRef, this.transactionListener, (com.google.firebase.database.DatabaseReference) this.summaryRef, this.timestamp, this.moves, this.hints, this.elapsedTime));
        }
    }
}
