// Stands in for firebase-config's FirebaseRemoteConfig (not served): a fetch activates the values its server side holds (setServerValue); a key reads as its activated value, else the static default.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> activated = new HashMap<>();
    /** The server side's values: the guide shows before a new player's first game. */
    private static final Map<String, String> serverValues = new HashMap<>(Map.of("guide_display_config", "1"));

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** The server side's value for key from now on (null: none). */
    public static synchronized void setServerValue(String key, Object value) {
        if (value == null) serverValues.remove(key); else serverValues.put(key, String.valueOf(value));
    }

    /** Fetches the server side's values and activates them at once. */
    public synchronized Task<Boolean> fetchAndActivate() {
        // Every call takes the server side's current values and gives true; Firebase throttles
        // fetches and gives false when nothing new was activated.
        synchronized (FirebaseRemoteConfig.class) {
            activated.clear();
            activated.putAll(serverValues);
        }
        return Tasks.forResult(true);
    }

    public synchronized long getLong(String key) {
        String value = activated.get(key);
        if (value == null) return DEFAULT_VALUE_FOR_LONG;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return DEFAULT_VALUE_FOR_LONG;
        }
    }
}
