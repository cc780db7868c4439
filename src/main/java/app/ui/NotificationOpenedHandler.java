/*
 * The notification result is not read, so every tap opens the same launch intent. Nothing happens
 * when the package has no launcher activity.
 */
package app.ui;

import android.content.Intent;

import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import com.galrafen.calvenex.app.MainApplication;

/**
 * The push SDK's opened-notification handler: a tapped notification opens the app at its
 * launcher activity.
 */
public final class NotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {
    public final MainApplication application;

    public NotificationOpenedHandler(MainApplication application) {
        this.application = application;
    }

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        if (intent != null) {
            // NEW_TASK is required to start an activity from the Application context. CLEAR_TOP
            // with SINGLE_TOP reuses a running launcher instance, which gets onNewIntent, and
            // removes the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            application.startActivity(intent);
        }
    }
}
