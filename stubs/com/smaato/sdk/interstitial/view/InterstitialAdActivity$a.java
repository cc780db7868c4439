// Stand-in for the Smaato SDK's inner class InterstitialAdActivity$a (not served); only the members the project's glue calls.
package com.smaato.sdk.interstitial.view;

public class InterstitialAdActivity$a {
    public static int b;
    public InterstitialAdActivity this$0;
}
