/*
 * Error callback bound to one interstitial ad: each AdError is written to the debug log and then
 * handed to the ad's listener when one is set.
 */
package app.ads;

import com.mobilefuse.sdk.AdError;
import com.mobilefuse.sdk.BaseAdListener;
import com.mobilefuse.sdk.MobileFuse;
import com.mobilefuse.sdk.MobileFuseInterstitialAd;
import com.mobilefuse.sdk.StabilityHelper;
import com.mobilefuse.sdk.config.ObservableConfig;
import com.mobilefuse.sdk.utils.AdErrorCallback;

public final class InterstitialErrorCallback implements AdErrorCallback {
    public final MobileFuseInterstitialAd interstitialAd;

    public InterstitialErrorCallback(final MobileFuseInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onError(final AdError error, final ObservableConfig config) {
        // The ObservableConfig parameter is not read. The listener is fetched on every call, so
        // one set after construction still receives errors; anything thrown here is logged via
        // StabilityHelper.
        try {
            MobileFuse.logDebug("Ad Error: " + error);
            BaseAdListener adListener = interstitialAd.adListener;
            if (adListener != null) {
                adListener.onAdError(error);
            }

        } catch (Throwable t) {
            StabilityHelper.logException(interstitialAd, t);
        }
    }
}
