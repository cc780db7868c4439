// Stand-in for the Smaato SDK's SMAInterstitialNetworkEvent (not served); only the members the project's glue calls.
package com.smaato.sdk.interstitial.csm;

public interface SMAInterstitialNetworkEvent {
    String getNetworkName();
}
