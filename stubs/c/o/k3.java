// Stand-in for OneSignal 4.x's facade com.onesignal.OneSignal (obfuscated c.o.k3): init, app id, opened-notification handler.
package c.o;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class k3 {
    /** OSNotificationOpenedHandler. */
    public interface u {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    /** OSRemoteNotificationReceivedHandler: the class named by the manifest meta-data com.onesignal.NotificationServiceExtension. */
    public interface w {
        void remoteNotificationReceived(Context context, i2 notificationReceivedEvent);
    }

    /** The opened-notification handler. */
    public static u n;
    /** True once both the context and the app id are set. */
    public static boolean o;

    public static Context appContext;
    public static String appId;
    public static boolean unsubscribeWhenNotificationsAreDisabled;

    private static final List<OSNotificationOpenedResult> unprocessedOpened = new ArrayList<OSNotificationOpenedResult>();

    /** initWithContext. */
    public static void A(Context context) {
        appContext = context.getApplicationContext();
        o = appContext != null && appId != null;
    }

    /** setAppId. */
    public static void Q(String id) {
        appId = id;
        o = appContext != null && appId != null;
    }

    /** unsubscribeWhenNotificationsAreDisabled. */
    public static void U(boolean set) {
        unsubscribeWhenNotificationsAreDisabled = set;
    }

    /** fireCallbackForOpenedNotifications: hands the opens that came before a handler to it. */
    public static void i() {
        List<OSNotificationOpenedResult> pending;
        synchronized (unprocessedOpened) {
            pending = new ArrayList<OSNotificationOpenedResult>(unprocessedOpened);
            unprocessedOpened.clear();
        }
        for (OSNotificationOpenedResult result : pending) {
            n.notificationOpened(result);
        }
    }

    /** A tap on a notification: goes to the handler once init is done, else waits for i(). */
    public static void notificationOpened(OSNotificationOpenedResult result) {
        if (o && n != null) {
            n.notificationOpened(result);
        } else {
            synchronized (unprocessedOpened) {
                unprocessedOpened.add(result);
            }
        }
    }
}
