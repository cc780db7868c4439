/*
 * Deferred action pairing an interstitial ad with a placement ID; invoking it calls the ad's b
 * method with that ID and returns Unit. The ID is fixed at construction, so each placement needs
 * its own instance.
 */
package app.ads;

import com.mobilefuse.sdk.MobileFuseInterstitialAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class InterstitialPlacementAction implements Function0<Unit> {
    public final MobileFuseInterstitialAd interstitialAd;
    public final String placementId;

    public InterstitialPlacementAction(final MobileFuseInterstitialAd interstitialAd, final String placementId) {
        this.interstitialAd = interstitialAd;
        this.placementId = placementId;
    }

    public Unit invoke() {
        interstitialAd.b(placementId);
        return Unit.INSTANCE;
    }
}
