/*
 * Carries the request error from a failed load and passes it to an EventListener's
 * onAdFailedToLoad when accepted. Unlike the other listener callbacks here, no ad object is passed
 * along.
 */
package ad.interstitial.callback;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.InterstitialRequestError;

public final class AdFailedToLoadConsumer implements Consumer {

    public final InterstitialRequestError requestError;

    @Override
    public final void accept(Object obj) {
        ((EventListener) obj).onAdFailedToLoad(requestError);
    }

    public AdFailedToLoadConsumer(InterstitialRequestError requestError) {
        this.requestError = requestError;
    }
}
