// Stand-in for the Smaato SDK's inner listener InterstitialAdBaseDelegate$a (not served); only the members the project's glue calls.
package com.smaato.sdk.interstitial.view;

public class InterstitialAdBaseDelegate$a {
    public InterstitialAdBaseDelegate this$0;
}
