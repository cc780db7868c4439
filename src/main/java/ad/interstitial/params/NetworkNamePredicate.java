/*
 * Matches network events whose network name equals the stored name, ignoring case; for example, a
 * stored name "abc" matches an event named "ABC".
 */
package ad.interstitial.params;

import com.smaato.sdk.core.util.fi.Predicate;
import com.smaato.sdk.interstitial.csm.SMAInterstitialNetworkEvent;

public final class NetworkNamePredicate implements Predicate {

    public final String networkName;

    @Override
    public final boolean test(Object event) {
        // equalsIgnoreCase is called on the event's name, so a null stored name yields false,
        // while a null event name throws NullPointerException.
        return ((SMAInterstitialNetworkEvent) event).getNetworkName().equalsIgnoreCase(networkName);
    }

    public NetworkNamePredicate(String networkName) {
        this.networkName = networkName;
    }
}
