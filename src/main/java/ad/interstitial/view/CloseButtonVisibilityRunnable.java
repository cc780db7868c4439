/*
 * When run, hands the delegate's closeButtonVisibilityChanger and CloseButtonShownForwarder to
 * Objects.onNotNull, so the changer gets true. Unlike CustomCloseRunnable, it does not check
 * useCustomClose first.
 */
package ad.interstitial.view;

import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.interstitial.view.InterstitialAdBaseDelegate;

public final class CloseButtonVisibilityRunnable implements Runnable {

    public final InterstitialAdBaseDelegate delegate;

    @Override
    public final void run() {
        Objects.onNotNull(delegate.closeButtonVisibilityChanger, CloseButtonShownForwarder.instance);
    }

    public CloseButtonVisibilityRunnable(InterstitialAdBaseDelegate delegate) {
        this.delegate = delegate;
    }
}
