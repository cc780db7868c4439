/*
 * Thin wrapper over one private SharedPreferences file, reached through the application context;
 * reads return null for keys that were never stored.
 */
package galdelia.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own values kept across starts (prefs file "galdeliaPreferences").
 */
public class PreferenceStore {
    public static final String REFERRER = "referrer";

    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("galdeliaPreferences", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getString
        // straight after sees the new value.
        prefs.edit().putString(key, value).apply();
    }
}
