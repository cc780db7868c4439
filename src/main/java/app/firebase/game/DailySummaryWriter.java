/*
 * Reacts to a completed one-value read from Firebase Realtime Database. A Long epoch-millisecond
 * value becomes a yyyy-MM-dd key in the game time zone. Under that child of the summary reference,
 * the game count, moves and time are raised by server-side increments, and the win count is raised
 * too when the game was won. The four values are fixed at construction and only read in the
 * callback.
 */
package app.firebase.game;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

// Increments the challenge counters of the day given by the server timestamp.
public final class DailySummaryWriter implements OnCompleteListener {
    public final int moves;
    public final long time;
    public final boolean won;
    public final DatabaseReference summaryRef;

    public DailySummaryWriter(int moves, long time, boolean won, DatabaseReference summaryRef) {
        this.moves = moves;
        this.time = time;
        this.won = won;
        this.summaryRef = summaryRef;
    }

    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {
            Object value = ((DataSnapshot) task.getResult()).getValue();
            // A missing value, or one of another type, counts as absent, so nothing is written.
            if (!(value instanceof Long)) {
                value = null;
            }
            Long l = (Long) value;
            if (l != null) {
                long longValue = l.longValue();
                TimeZone timeZone = GameDatabase.gameTimeZone;
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(longValue);
                // The date is cut in the game time zone, not the device's, so two devices place
                // the same instant under the same day key.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                simpleDateFormat.setTimeZone(timeZone);
                String format = simpleDateFormat.format(instance.getTime());
                kotlin.Pair[] pairs = new kotlin.Pair[3];
                pairs[0] = new kotlin.Pair("chal_games", ServerValue.increment(1L));
                pairs[1] = new kotlin.Pair("moves", ServerValue.increment(this.moves));
                pairs[2] = new kotlin.Pair("time", ServerValue.increment(this.time));
                Map updates = kotlin.collections.MapsKt.mutableMapOf(pairs);
                if (this.won) {
                    updates.put("chal_wins", ServerValue.increment(1L));
                }
                // updateChildren touches only these keys, and each increment is applied on the
                // server, so games on the same day add up instead of overwriting each other. The
                // null listener means a failed write is not reported.
                this.summaryRef.child(format).updateChildren(updates, null);
            }
        }
    }
}
