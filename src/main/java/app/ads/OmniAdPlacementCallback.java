/*
 * Writes each received placement ID straight into the omni ad's placementId field; the last call
 * wins and null is stored as given.
 */
package app.ads;

import com.mobilefuse.sdk.MobileFuseOmniAd;
import com.mobilefuse.sdk.internal.Callback;

public final class OmniAdPlacementCallback implements Callback<String> {
    public final MobileFuseOmniAd omniAd;

    public OmniAdPlacementCallback(final MobileFuseOmniAd omniAd) {
        this.omniAd = omniAd;
    }

    public void call(final String placementId) {
        omniAd.placementId = placementId;
    }
}
