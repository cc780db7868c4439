// Stand-in for the Smaato SDK's InterstitialCsmBaseDelegate (not served); only the members the project's glue calls.
package com.smaato.sdk.interstitial.model.csm;

public abstract class InterstitialCsmBaseDelegate {
}
