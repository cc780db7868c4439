// Stand-in for OneSignal 4.x's OSNotificationReceivedEvent (not served): the notification and complete().
package com.onesignal;

public class OSNotificationReceivedEvent {
    private final OSNotification notification;
    /** What complete() was given: the notification to show, or null to show none. */
    public OSNotification completed;
    public boolean isComplete;

    public OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    /**
     * Only records the choice in this stub; OneSignal then displays the given notification, which
     * nothing here does.
     */
    public void complete(OSNotification notification) {
        completed = notification;
        isComplete = true;
    }
}
