/*
 * Stateless shared Consumer that takes another Consumer as its argument and calls it with false.
 */
package ad.interstitial.view;

import com.smaato.sdk.core.util.fi.Consumer;

public final class BooleanFalseForwarder implements Consumer {

    public static final BooleanFalseForwarder instance = new BooleanFalseForwarder();

    @Override
    public final void accept(Object obj) {
        ((Consumer) obj).accept(false);
    }
}
