/*
 * Holds one interstitial ad and, when accepted with an EventListener, tells that listener through
 * onAdClosed that the ad was closed.
 */
package ad.interstitial.callback;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.InterstitialAd;

public final class AdClosedConsumer implements Consumer {

    public final InterstitialAd ad;

    @Override
    public final void accept(Object obj) {
        ((EventListener) obj).onAdClosed(ad);
    }

    public AdClosedConsumer(InterstitialAd ad) {
        this.ad = ad;
    }
}
