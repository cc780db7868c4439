/*
 * Callback that copies each received string, null included, into the rewarded ad's placementId
 * field, replacing any value set earlier.
 */
package app.ads;

import com.mobilefuse.sdk.MobileFuseRewardedAd;
import com.mobilefuse.sdk.internal.Callback;

public final class RewardedPlacementCallback implements Callback<String> {
    public final MobileFuseRewardedAd rewardedAd;

    public RewardedPlacementCallback(final MobileFuseRewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    public void call(final String placementId) {
        rewardedAd.placementId = placementId;
    }
}
