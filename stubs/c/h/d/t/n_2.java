// Stands in for firebase-database's ServerValue under its obfuscated name (not served).
package c.h.d.t;

import com.google.firebase.database.ServerValue;
import java.util.Map;

public class n_2 {
    public static final Map<String, String> a = ServerValue.TIMESTAMP;

    public static Object a(long delta) {
        return ServerValue.increment(delta);
    }
}
