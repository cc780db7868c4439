// Stands in for AppLovin's AppLovinSdkConfiguration: what initialization hands back; nothing reads it.
package com.applovin.sdk

interface AppLovinSdkConfiguration
