// Stands in for AppLovin's AppLovinSdkSettings: keeps the ad units to preload at initialization.
package com.applovin.sdk

class AppLovinSdkSettings {
    private var initializationAdUnitIds: List<String> = emptyList()

    fun setInitializationAdUnitIds(adUnitIds: List<String>) {
        initializationAdUnitIds = adUnitIds.toList()
    }

    fun getInitializationAdUnitIds(): List<String> = initializationAdUnitIds
}
