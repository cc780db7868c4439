// Stand-in for OneSignal 4.x's OSNotificationOpenedResult (not served): the opened notification.
package com.onesignal;

public class OSNotificationOpenedResult {
    public final OSNotification notification;

    public OSNotificationOpenedResult(OSNotification notification) {
        this.notification = notification;
    }
}
