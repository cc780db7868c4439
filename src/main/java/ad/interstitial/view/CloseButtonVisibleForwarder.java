/*
 * Stateless shared Consumer that calls the Consumer it receives with true; CustomCloseRunnable
 * uses it to make the close button visible.
 */
package ad.interstitial.view;

import com.smaato.sdk.core.util.fi.Consumer;

public final class CloseButtonVisibleForwarder implements Consumer {

    public static final CloseButtonVisibleForwarder instance = new CloseButtonVisibleForwarder();

    @Override
    public final void accept(Object obj) {
        ((Consumer) obj).accept(true);
    }
}
