/*
 * Callback that stores whatever string it receives, null included, into the interstitial ad's
 * placementId field, overwriting any earlier value; it performs no validation or logging.
 */
package app.ads;

import com.mobilefuse.sdk.MobileFuseInterstitialAd;
import com.mobilefuse.sdk.internal.Callback;

public final class InterstitialPlacementCallback implements Callback<String> {
    public final MobileFuseInterstitialAd interstitialAd;

    public InterstitialPlacementCallback(final MobileFuseInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public void call(final String placementId) {
        interstitialAd.placementId = placementId;

    }
}
