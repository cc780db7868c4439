/*
 * Stateless shared Consumer that calls the Consumer passed to it with the value true.
 */
package ad.interstitial.view;

import com.smaato.sdk.core.util.fi.Consumer;

public final class TrueForwarder implements Consumer {

    public static final TrueForwarder instance = new TrueForwarder();

    @Override
    public final void accept(Object obj) {
        ((Consumer) obj).accept(true);
    }
}
