// Stand-in for the MobileFuse SDK's MobileFuseBannerAd (obfuscated members as the glue calls them) (not served); only the members the project's glue calls.
package com.mobilefuse.sdk;

public abstract class MobileFuseBannerAd {

    public BaseAdListener adListener;

    public abstract void d();

    public abstract void e(String placementId);
}
