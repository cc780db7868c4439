/*
 * When run, hands the delegate's backButtonEnabledChanger and EnableBackButtonForwarder to
 * Objects.onNotNull, so that the forwarder, once invoked, calls the changer with true.
 */
package ad.interstitial.view;

import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.interstitial.view.InterstitialAdBaseDelegate;

public final class BackButtonEnabledRunnable implements Runnable {

    public final InterstitialAdBaseDelegate delegate;

    @Override
    public final void run() {
        Objects.onNotNull(delegate.backButtonEnabledChanger, EnableBackButtonForwarder.instance);
    }

    public BackButtonEnabledRunnable(InterstitialAdBaseDelegate delegate) {
        this.delegate = delegate;
    }
}
