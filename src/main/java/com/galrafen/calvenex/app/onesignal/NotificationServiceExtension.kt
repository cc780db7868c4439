/*
 * Handles each push received through OneSignal: when the payload's additional data has type
 * "helpers_letter", its URL and word are saved to the private "HelpersLetter" preferences and the
 * shown flag is reset. Any exception while reading the payload is swallowed, so the notification
 * is still handed back through complete().
 */
package com.galrafen.calvenex.app.onesignal

import android.content.Context
import android.util.Log
import com.onesignal.OSNotificationReceivedEvent
import com.onesignal.OneSignal

class NotificationServiceExtension : OneSignal.OSRemoteNotificationReceivedHandler {

    override fun remoteNotificationReceived(context: Context, notificationReceivedEvent: OSNotificationReceivedEvent) {
        Log.d("NotificationService", "remoteNotificationReceived: " + notificationReceivedEvent + "$")
        val notification = notificationReceivedEvent.notification
        try {
            val data = notification.additionalData
            // Payloads without "type", or with any other type, leave the preferences unchanged.
            if (data.has("type")) {
                val type = data.getString("type")
                if (type == "helpers_letter") {
                    val url = data.optString("helpers_letter_url", null)
                    context.getSharedPreferences("HelpersLetter", Context.MODE_PRIVATE).edit().apply {
                        // A missing key gives null, which removes the stored value instead of
                        // keeping one left by an earlier notification.
                        url?.let { putString("HelpersLetterUrl", it) } ?: remove("HelpersLetterUrl")
                        apply()
                    }
                    val word = data.optString("helpers_letter_word", null)
                    context.getSharedPreferences("HelpersLetter", Context.MODE_PRIVATE).edit().apply {
                        word?.let { putString("HelpersLetterWord", it) } ?: remove("HelpersLetterWord")
                        apply()
                    }
                    context.getSharedPreferences("HelpersLetter", Context.MODE_PRIVATE).edit().apply {
                        // Set to false on every helpers_letter push, even one that carries no URL
                        // or word.
                        putBoolean("HelpersLetterHasShown", false)
                        apply()
                    }
                }
            }
        } catch (ignored: Exception) {
            // Ignore: no additional data (NullPointerException)
        }

        // Reached whether or not the payload handling above threw.
        notificationReceivedEvent.complete(notification)
    }
}
