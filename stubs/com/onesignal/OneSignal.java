// Stand-in for OneSignal 4.x's facade com.onesignal.OneSignal (not served): init, app id, opened-notification handler.
package com.onesignal;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class OneSignal {
    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    /** The class named by the manifest meta-data com.onesignal.NotificationServiceExtension. */
    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }

    /**
     * Assigned directly in this stub; OneSignal sets it through setNotificationOpenedHandler,
     * which also delivers the opens queued so far once init is done.
     */
    public static OSNotificationOpenedHandler notificationOpenedHandler;
    /** True once both the context and the app id are set. */
    public static boolean initDone;

    public static Context appContext;
    public static String appId;
    public static boolean unsubscribeWhenDisabled;

    private static final List<OSNotificationOpenedResult> unprocessedOpened = new ArrayList<OSNotificationOpenedResult>();

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
        initDone = appContext != null && appId != null;
    }

    public static void setAppId(String id) {
        appId = id;
        initDone = appContext != null && appId != null;
    }

    public static void unsubscribeWhenNotificationsAreDisabled(boolean set) {
        unsubscribeWhenDisabled = set;
    }

    /** Hands the opens that came before a handler to it. */
    public static void fireCallbackForOpenedNotifications() {
        List<OSNotificationOpenedResult> pending;
        synchronized (unprocessedOpened) {
            pending = new ArrayList<OSNotificationOpenedResult>(unprocessedOpened);
            unprocessedOpened.clear();
        }
        for (OSNotificationOpenedResult result : pending) {
            notificationOpenedHandler.notificationOpened(result);
        }
    }

    /** A tap on a notification: goes to the handler once init is done, else waits for fireCallbackForOpenedNotifications(). */
    public static void notificationOpened(OSNotificationOpenedResult result) {
        if (initDone && notificationOpenedHandler != null) {
            notificationOpenedHandler.notificationOpened(result);
        } else {
            synchronized (unprocessedOpened) {
                unprocessedOpened.add(result);
            }
        }
    }
}
