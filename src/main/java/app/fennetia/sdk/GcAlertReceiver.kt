/*
 * Posts a reminder notification from a broadcast, but only while the app is neither foreground nor
 * visible. Tapping the notification opens SplashActivity with an extra that marks a local push
 * launch. After posting, it logs a "local_push_sent" event to both Firebase Analytics and the
 * Facebook app events logger. The notification channel is created on each qualifying receive on
 * Android O and later.
 */
package app.fennetia.sdk

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.galrafen.calvenex.app.ui.activities.SplashActivity
import free.solitaire.card.games.jp.R

class GcAlertReceiver : BroadcastReceiver(){
    override fun onReceive(context: Context, intent: Intent) {
        // getMyMemoryState fills this object with this process's own importance, which decides
        // whether to stay silent.
        val appInfo = ActivityManager.RunningAppProcessInfo()

        // Only post the reminder when the app is not visible to the user
        ActivityManager.getMyMemoryState(appInfo)
        if (appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
            appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
            Log.d(tag, "Receive in foreground, $intent")
            return
        }

        Log.d(tag, "Receive, $intent")
        // SINGLE_TOP plus CLEAR_TOP reuses an existing SplashActivity by clearing any activities
        // above it instead of stacking a new copy; local_push_type 1 lets the launch tell it came
        // from this reminder.
        val launchIntent = Intent(context, SplashActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("local_push_type", 1)
        }
        val pendingIntent =
            PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE)
        val mBuilder = NotificationCompat.Builder(
            context.applicationContext,
            channelId
        ).apply {
            setContentTitle("❗注意❗\uFE0Fまだ受け取っていない特典があります")
            setContentText("今すぐ確認➡")
            setSmallIcon(R.mipmap.ic_launcher_foreground)
            setAutoCancel(true)
            setContentIntent(pendingIntent)
        }

        val notificationManager  =
            context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

        // Channels exist only from Android O; creating a channel whose ID already exists does not
        // make a duplicate, so repeating this on each receive is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_HIGH
            )
            // Null sound makes the high-importance channel silent.
            channel.setSound(null, null)
            notificationManager.createNotificationChannel(channel)
        }
        // The fixed ID 1 means a new reminder replaces any earlier one still shown, rather than
        // stacking.
        notificationManager.notify(1, mBuilder.build())

        // One bundle, TYPE "1", goes to both analytics services, so their event counts match.
        Bundle().apply {
            putString("TYPE", 1.toString())
        }.also {
            FirebaseAnalytics.getInstance(context).logEvent(
                "local_push_sent",
                it
            )

            AppEventsLogger.newLogger(
                context
            ).logEvent("local_push_sent", it)
            Log.d("EventLogManager", "log event local_push_sent, $it")
        }
    }

    companion object {
        private const val tag = "GcAlertReceiver"
        private const val channelId = "Solitaire"
        private const val channelName = "Solitaire"
    }
}
