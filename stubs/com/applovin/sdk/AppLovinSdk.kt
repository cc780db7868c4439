// Stands in for AppLovin's AppLovinSdk (its service can't be reached here): initialization always completes, on the main thread.
package com.applovin.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Unlike the real AppLovin SDK, which contacts its servers before reporting initialization, this
 * stub posts the callback at once with an empty configuration.
 */
class AppLovinSdk private constructor(val context: Context) {
    val settings = AppLovinSdkSettings()
    var mediationProvider: String? = null
    var userIdentifier: String? = null

    fun initializeSdk(listener: SdkInitializationListener?) {
        Handler(Looper.getMainLooper()).post {
            listener?.onSdkInitialized(object : AppLovinSdkConfiguration {})
        }
    }

    fun interface SdkInitializationListener {
        fun onSdkInitialized(configuration: AppLovinSdkConfiguration)
    }

    companion object {
        private var instance: AppLovinSdk? = null

        @JvmStatic
        fun getInstance(context: Context): AppLovinSdk {
            val app = context.applicationContext
            return instance?.takeIf { it.context === app } ?: AppLovinSdk(app).also { instance = it }
        }
    }
}
