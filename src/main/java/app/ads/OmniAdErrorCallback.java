/*
 * Error callback for one omni ad, matching the banner and interstitial versions: each error is
 * written to the debug log, then passed to the ad's listener if it is non-null.
 */
package app.ads;

import com.mobilefuse.sdk.AdError;
import com.mobilefuse.sdk.BaseAdListener;
import com.mobilefuse.sdk.MobileFuse;
import com.mobilefuse.sdk.MobileFuseOmniAd;
import com.mobilefuse.sdk.StabilityHelper;
import com.mobilefuse.sdk.config.ObservableConfig;
import com.mobilefuse.sdk.utils.AdErrorCallback;

public final class OmniAdErrorCallback implements AdErrorCallback {
    public final MobileFuseOmniAd omniAd;

    public OmniAdErrorCallback(final MobileFuseOmniAd omniAd) {
        this.omniAd = omniAd;
    }

    @Override
    public void onError(final AdError error, final ObservableConfig config) {
        // Config is ignored; the try covers both steps, so a listener exception ends in
        // StabilityHelper.logException with the omni ad as source.
        try {
            MobileFuse.logDebug("Ad Error: " + error);
            BaseAdListener adListener = omniAd.adListener;
            if (adListener != null) {
                adListener.onAdError(error);
            }
        } catch (Throwable t) {
            StabilityHelper.logException(omniAd, t);
        }
    }
}
