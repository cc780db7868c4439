/*
 * Error callback for one rewarded ad: each AdError is written to the debug log, then passed to the
 * ad's listener when it is non-null.
 */
package app.ads;

import com.mobilefuse.sdk.AdError;
import com.mobilefuse.sdk.BaseAdListener;
import com.mobilefuse.sdk.MobileFuse;
import com.mobilefuse.sdk.MobileFuseRewardedAd;
import com.mobilefuse.sdk.StabilityHelper;
import com.mobilefuse.sdk.config.ObservableConfig;
import com.mobilefuse.sdk.utils.AdErrorCallback;

public final class RewardedErrorCallback implements AdErrorCallback {
    public final MobileFuseRewardedAd rewardedAd;

    public RewardedErrorCallback(final MobileFuseRewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    @Override
    public void onError(final AdError error, final ObservableConfig config) {
        // This catches Exception rather than Throwable, unlike the other error callbacks, so an
        // Error from logging or the listener propagates; the config argument is unused.
        try {
            MobileFuse.logDebug("Ad Error: " + error);
            BaseAdListener adListener = rewardedAd.adListener;
            if (adListener != null) {
                adListener.onAdError(error);
            }
        } catch (Exception e) {
            StabilityHelper.logException(rewardedAd, e);
        }
    }
}
