/*
 * When run, shows the close button and enables the back button by feeding true to the delegate's
 * two changers, each passed to Objects.onNotNull with its forwarder, but only when the delegate
 * does not use a custom close.
 */
package ad.interstitial.view;

import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.interstitial.view.InterstitialAdBaseDelegate;

public final class CustomCloseRunnable implements Runnable {

    public final InterstitialAdBaseDelegate delegate;

    @Override
    public final void run() {

        // When useCustomClose is true, neither changer is touched and the run does nothing.
        if (!delegate.useCustomClose) {
            Objects.onNotNull(delegate.closeButtonVisibilityChanger, CloseButtonVisibleForwarder.instance);
            Objects.onNotNull(delegate.backButtonEnabledChanger, BackButtonEnabledForwarder.instance);
        }
    }

    public CustomCloseRunnable(InterstitialAdBaseDelegate delegate) {
        this.delegate = delegate;
    }
}
