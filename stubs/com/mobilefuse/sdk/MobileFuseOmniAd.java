// Stand-in for the MobileFuse SDK's MobileFuseOmniAd (obfuscated members as the glue calls them) (not served); only the members the project's glue calls.
package com.mobilefuse.sdk;

public abstract class MobileFuseOmniAd {

    public BaseAdListener adListener;
    public String placementId;

    public abstract void b();
}
