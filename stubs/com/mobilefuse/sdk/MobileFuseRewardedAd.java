// Stand-in for the MobileFuse SDK's MobileFuseRewardedAd (obfuscated members as the glue calls them) (not served); only the members the project's glue calls.
package com.mobilefuse.sdk;

public abstract class MobileFuseRewardedAd {

    public interface Listener extends BaseAdListener {
        void onUserEarnedReward();
    }

    public Listener adListener;
    public String placementId;

    public abstract void c();

    public abstract void d(String placementId);
}
