package app.ui.dialog

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Mutable game preferences plus the analytics instance used with them.
 */
interface GameSettings {
    var soundEnabled: Boolean
    var level: Int
    var statsCount: Int
    var hintEnabled: Boolean

    val analytics: FirebaseAnalytics
}
