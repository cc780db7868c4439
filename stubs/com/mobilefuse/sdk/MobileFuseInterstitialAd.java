// Stand-in for the MobileFuse SDK's MobileFuseInterstitialAd (obfuscated members as the glue calls them) (not served); only the members the project's glue calls.
package com.mobilefuse.sdk;

public abstract class MobileFuseInterstitialAd {

    public BaseAdListener adListener;
    public String placementId;

    public abstract void a();

    public abstract void b(String placementId);
}
