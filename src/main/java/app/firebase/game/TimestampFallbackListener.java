/*
 * A single shared listener for a snapshot read. When the read succeeds and finds no value, it
 * writes the server timestamp placeholder to that same location, leaving an existing value as it
 * is. A failed read writes nothing.
 */
package app.firebase.game;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ServerValue;

// Stores the server timestamp when the read snapshot holds no value yet.
public final class TimestampFallbackListener implements OnCompleteListener {
    public static final TimestampFallbackListener INSTANCE = new TimestampFallbackListener();

    @Override
    public final void onComplete(Task task) {
        GameDatabase gameDatabase = GameDatabase.INSTANCE;
        if (task.isSuccessful() && ((DataSnapshot) task.getResult()).getValue() == null) {
            ((DataSnapshot) task.getResult()).getRef().setValue(ServerValue.TIMESTAMP);
        }
    }
}
