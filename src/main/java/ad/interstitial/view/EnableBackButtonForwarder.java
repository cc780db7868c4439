/*
 * Stateless shared Consumer that calls the Consumer it receives with true;
 * BackButtonEnabledRunnable pairs it with the back button changer.
 */
package ad.interstitial.view;

import com.smaato.sdk.core.util.fi.Consumer;

public final class EnableBackButtonForwarder implements Consumer {

    public static final EnableBackButtonForwarder instance = new EnableBackButtonForwarder();

    @Override
    public final void accept(Object obj) {
        ((Consumer) obj).accept(true);
    }
}
