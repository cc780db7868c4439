/*
 * Function0 wrapper over a rewarded ad; invoke calls the ad's c method and returns Unit, leaving
 * any exception to the caller.
 */
package app.ads;

import com.mobilefuse.sdk.MobileFuseRewardedAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RewardedAdStartAction implements Function0<Unit> {
    public final MobileFuseRewardedAd rewardedAd;

    public RewardedAdStartAction(final MobileFuseRewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    public Unit invoke() {
        rewardedAd.c();
        return Unit.INSTANCE;
    }
}
