/*
 * Declares the game's settings state plus the analytics instance it exposes.
 */
package app.ui.dialog

import com.google.firebase.analytics.FirebaseAnalytics

interface GameSettings {
    var isSoundEnabled: Boolean
    var level: Int
    var statsCount: Int
    var isHintEnabled: Boolean

    val analytics: FirebaseAnalytics
}
