/*
 * Stateless shared Consumer that receives another Consumer and calls it with true;
 * CustomCloseRunnable pairs it with the back button changer.
 */
package ad.interstitial.view;

import com.smaato.sdk.core.util.fi.Consumer;

public final class BackButtonEnabledForwarder implements Consumer {

    public static final BackButtonEnabledForwarder instance = new BackButtonEnabledForwarder();

    @Override
    public final void accept(Object obj1) {
        ((Consumer) obj1).accept(true);
    }
}
