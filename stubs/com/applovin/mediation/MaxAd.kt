// Stands in for AppLovin MAX's MaxAd: the unit, network and revenue of a loaded ad.
package com.applovin.mediation

interface MaxAd {
    val format: MaxAdFormat
    val adUnitId: String
    val networkName: String
    val revenue: Double
}
