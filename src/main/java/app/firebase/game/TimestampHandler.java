package app.firebase.game;

// Once the write succeeded, reads back the timestamp to update the daily summary.
public final class TimestampHandler implements c.h.d.t.e_2.c_2 {
    public final int moves;
    public final long time;
    public final boolean won;
    public final c.h.d.t.e_2 summaryRef;

    public TimestampHandler(int moves, long time, boolean won, c.h.d.t.e_2 summaryRef) {
        this.moves = moves;
        this.time = time;
        this.won = won;
        this.summaryRef = summaryRef;
    }

    @Override
    public final void a(c.h.d.t.c_2 error, c.h.d.t.e_2 ref) {
        if (error == null) {
            ref.e("timestamp").a().addOnCompleteListener(new DailySummaryWriter(this.moves, this.time, this.won, this.summaryRef));
        }
    }
}
