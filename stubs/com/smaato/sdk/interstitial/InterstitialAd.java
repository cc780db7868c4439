// Stand-in for the Smaato SDK's InterstitialAd (not served); only the members the project's glue calls.
package com.smaato.sdk.interstitial;

public abstract class InterstitialAd {
}
