// Stand-in for the Smaato SDK's inner class InterstitialAdActivity$b (not served); only the members the project's glue calls.
package com.smaato.sdk.interstitial.view;

public class InterstitialAdActivity$b {
    public InterstitialAdActivity this$0;
}
