// Stands in for AppLovin MAX's MaxRewardedAdListener: the rewarded ad's extra callbacks.
package com.applovin.mediation

interface MaxRewardedAdListener : MaxAdListener {
    fun onRewardedVideoStarted(ad: MaxAd?)
    fun onRewardedVideoCompleted(ad: MaxAd?)
    fun onUserRewarded(ad: MaxAd?, reward: MaxReward?)
}
