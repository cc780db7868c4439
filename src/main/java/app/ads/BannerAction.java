/*
 * Function0 wrapper that calls d on the held banner ad each time it is invoked and returns Unit,
 * so the call can be passed around and run later.
 */
package app.ads;

import com.mobilefuse.sdk.MobileFuseBannerAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BannerAction implements Function0<Unit> {
    public final MobileFuseBannerAd bannerAd;

    public BannerAction(final MobileFuseBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    public Unit invoke() {
        bannerAd.d();
        return Unit.INSTANCE;
    }
}
