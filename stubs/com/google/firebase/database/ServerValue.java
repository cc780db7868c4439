// Stands in for firebase-database's ServerValue (not served): the markers the in-memory tree resolves on write.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    static final String KEY = ".sv";

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(KEY, "timestamp");

    public static Object increment(long delta) {
        return Collections.singletonMap(KEY, Collections.singletonMap("increment", delta));
    }
}
