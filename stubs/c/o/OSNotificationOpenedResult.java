// Stand-in for OneSignal 4.x's OSNotificationOpenedResult (its obfuscated name is not in the code): the opened notification.
package c.o;

public class OSNotificationOpenedResult {
    public final OSNotification notification;

    public OSNotificationOpenedResult(OSNotification notification) {
        this.notification = notification;
    }
}
