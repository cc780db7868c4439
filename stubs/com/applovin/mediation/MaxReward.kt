// Stands in for AppLovin MAX's MaxReward: the reward a rewarded ad reports.
package com.applovin.mediation

interface MaxReward {
    val label: String
    val amount: Int
}
