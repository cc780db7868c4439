/*
 * Function0 holding an interstitial ad; each invoke calls the ad's a method and returns Unit, with
 * any exception propagating to whoever invokes it.
 */
package app.ads;

import com.mobilefuse.sdk.MobileFuseInterstitialAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class InterstitialStartAction implements Function0<Unit> {
    public final MobileFuseInterstitialAd interstitialAd;

    public InterstitialStartAction(final MobileFuseInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public Unit invoke() {
        interstitialAd.a();
        return Unit.INSTANCE;
    }
}
