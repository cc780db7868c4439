// Stand-in for the Smaato SDK's InterstitialError (not served); only the members the project's glue calls.
package com.smaato.sdk.interstitial;

public class InterstitialError {
}
