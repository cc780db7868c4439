/*
 * Adds the stored install referrer to request parameters, reading the shared PreferenceStore again
 * on every fill.
 */
package galdelia.sdk.params;

import galdelia.sdk.params.providers.ParamProvider;
import galdelia.sdk.storage.PreferenceStore;

import java.util.Map;

/**
 * The install referrer, once the startup has read it into the store.
 */
public class ReferrerInfoProvider implements ParamProvider {
    private final PreferenceStore store;

    public ReferrerInfoProvider(PreferenceStore store) {
        this.store = store;
    }

    @Override
    public void fill(Map<String, String> params) {
        String referrer = store.getString(PreferenceStore.REFERRER);
        // A missing or empty stored referrer leaves the key out, so requests sent before SdkState
        // has stored one carry no referrer field.
        if (referrer != null && !referrer.isEmpty()) {
            params.put("referrer", referrer);
        }
    }
}
