/*
 * Wraps a callback so that each forwarded success also records the current time as that entry's
 * last reference in the cache store's storage, while failures are only forwarded.
 */
package com.ironsource.sdk.cache;

import com.ironsource.sdk.g.e_2;
import org.json.JSONObject;

public final class b$1 implements com.ironsource.sdk.k.c_2 {
    public com.ironsource.sdk.k.c_2 callback;
    public b cacheStore;

    public b$1(b cacheStore, com.ironsource.sdk.k.c_2 callback) {
        this.cacheStore = cacheStore;
        this.callback = callback;
    }

    @Override
    public final void a(c_2 entry, e_2 error) {
        this.callback.a(entry, error);
    }

    @Override
    public final void a(c_2 entry) {
        // The callback runs before the record is written, so it is still notified if the write
        // throws.
        this.callback.a(entry);
        try {
            // Record when this entry was last referenced
            final JSONObject referenceInfo = new JSONObject() {
                {
                    put("lastReferencedTime", System.currentTimeMillis());
                }
            };
            d storage = this.cacheStore.d;
            String name = entry.getName();
            // Locking storage keeps this read, modify and write from interleaving with other code
            // synchronized on the same object.
            synchronized (storage) {
                JSONObject stored = storage.a();
                // Replaces any earlier record under the same name.
                stored.put(name, referenceInfo);
                storage.b(stored);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
