/*
 * Deferred call that holds a banner ad and a placement ID from construction and, when invoked,
 * passes that ID to the banner's e method and returns Unit; nothing is checked or caught.
 */
package app.ads;

import com.mobilefuse.sdk.MobileFuseBannerAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BannerPlacementAction implements Function0<Unit> {
    public final MobileFuseBannerAd bannerAd;
    public final String placementId;

    public BannerPlacementAction(final MobileFuseBannerAd bannerAd, final String placementId) {
        this.bannerAd = bannerAd;
        this.placementId = placementId;
    }

    public Unit invoke() {
        bannerAd.e(placementId);
        return Unit.INSTANCE;
    }
}
