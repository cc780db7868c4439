// Stands in for firebase-database's DatabaseReference under its obfuscated name (not served); the members live in DatabaseReference.
package c.h.d.t;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import java.util.Map;

public abstract class e_2 {
    /** CompletionListener under its obfuscated name. */
    public interface c_2 extends DatabaseReference.CompletionListener {
        void a(c.h.d.t.c_2 error, e_2 ref);

        @Override
        default void onComplete(DatabaseError error, DatabaseReference ref) {
            a(error, ref);
        }
    }

    /** child(path) */
    public abstract DatabaseReference e(String path);

    /** get(), typed loosely as the obfuscated callers use it */
    public abstract Task<Object> a();

    /** setValue(value) */
    public abstract Task<Void> i(Object value);

    /** updateChildren(update, listener) */
    public abstract void l(Map<String, Object> update, c_2 listener);
}
