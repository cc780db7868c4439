// Stand-in for OneSignal 4.x's OSNotificationReceivedEvent (obfuscated c.o.i2): the notification and complete().
package c.o;

public class i2 {
    /** getNotification. */
    public final OSNotification d_3;
    /** What complete() was given: the notification to show, or null to show none. */
    public OSNotification completed;
    public boolean isComplete;

    public i2(OSNotification notification) {
        this.d_3 = notification;
    }

    /** complete. */
    public void a(OSNotification notification) {
        completed = notification;
        isComplete = true;
    }
}
