/*
 * Deferred action pairing a rewarded ad with a placement ID fixed at construction; invoking it
 * calls the ad's d method with that ID and returns Unit, catching nothing.
 */
package app.ads;

import com.mobilefuse.sdk.MobileFuseRewardedAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RewardedPlacementAction implements Function0<Unit> {
    public final MobileFuseRewardedAd rewardedAd;
    public final String placementId;

    public RewardedPlacementAction(final MobileFuseRewardedAd rewardedAd, final String placementId) {
        this.rewardedAd = rewardedAd;
        this.placementId = placementId;
    }

    public Unit invoke() {
        rewardedAd.d(placementId);
        return Unit.INSTANCE;
    }
}
