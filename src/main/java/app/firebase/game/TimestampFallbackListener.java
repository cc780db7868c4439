package app.firebase.game;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

// Stores the server timestamp when the read snapshot holds no value yet.
public final class TimestampFallbackListener implements OnCompleteListener {
    public static final TimestampFallbackListener INSTANCE = new TimestampFallbackListener();

    @Override
    public final void onComplete(Task task) {
        GameDatabase gameDatabase = GameDatabase.INSTANCE;
        // Only a successful read with no stored value triggers the write; an existing value or a
        // failed read leaves it untouched.
        if (task.isSuccessful() && ((c.h.d.t.b) task.getResult()).b() == null) {
            ((c.h.d.t.b) task.getResult()).b.i(c.h.d.t.n_2.a);
        }
    }
}
