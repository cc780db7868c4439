/*
 * Runnable that tells a rewarded ad's listener the user earned the reward, logging failures
 * against the ad.
 */
package app.ads;

import com.mobilefuse.sdk.MobileFuseRewardedAd;
import com.mobilefuse.sdk.StabilityHelper;

public final class RewardedEarnedRunnable implements Runnable {
    public final MobileFuseRewardedAd rewardedAd;

    public RewardedEarnedRunnable(final MobileFuseRewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    public void run() {
        try {
            // The listener is not null-checked; a null listener raises a NullPointerException that
            // is caught and logged like any Exception, while Errors are not caught.
            rewardedAd.adListener.onUserEarnedReward();
        } catch (Exception e) {
            StabilityHelper.logException(rewardedAd, e);
        }
    }
}
