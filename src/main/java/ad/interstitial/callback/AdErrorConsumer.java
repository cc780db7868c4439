/*
 * Captures an interstitial ad together with the error raised for it, and hands both to an
 * EventListener's onAdError when accepted. The argument must be an EventListener, or the cast
 * throws ClassCastException.
 */
package ad.interstitial.callback;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;

public final class AdErrorConsumer implements Consumer {

    public final InterstitialAd ad;
    public final InterstitialError error;

    @Override
    public final void accept(Object obj) {
        ((EventListener) obj).onAdError(ad, error);
    }

    public AdErrorConsumer(InterstitialAd ad, InterstitialError error) {
        this.ad = ad;
        this.error = error;
    }
}
