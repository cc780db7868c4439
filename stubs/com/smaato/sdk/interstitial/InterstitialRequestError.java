// Stand-in for the Smaato SDK's InterstitialRequestError (not served); only the members the project's glue calls.
package com.smaato.sdk.interstitial;

public class InterstitialRequestError {
}
