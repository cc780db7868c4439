/*
 * Wraps an omni ad so a caller can later invoke its b method through the Function0 interface,
 * getting Unit back with no error handling.
 */
package app.ads;

import com.mobilefuse.sdk.MobileFuseOmniAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OmniAdStartAction implements Function0<Unit> {
    public final MobileFuseOmniAd omniAd;

    public OmniAdStartAction(final MobileFuseOmniAd omniAd) {
        this.omniAd = omniAd;
    }

    public Unit invoke() {
        omniAd.b();
        return Unit.INSTANCE;
    }
}
