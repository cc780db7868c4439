/*
 * A mutable record of one queued tracker call. Each constructor sets the type string and only the
 * fields that its call needs, leaving the rest null or zero. The type is fixed at construction,
 * while every other field stays public and writable. The deeplink and key-based constructors take
 * their type from the caller, so for those events the type is not one of the fixed names.
 */
package galdelia.sdk.queue;

import galdelia.sdk.InstallCallback;

/**
 * One call held back until the SDK is connected. Its type names the track call that re-sends it
 * when the queue is flushed.
 */
public class PendingEvent {
    public final String type;
    public String eventName;
    public String eventValue;
    public int intValue;
    public String productId;
    public String currency;
    public int quantity;
    public double price;
    public String receipt;
    public String signature;
    public InstallCallback callback;

    public PendingEvent(String eventName) {
        this.type = "eventName";
        this.eventName = eventName;
    }

    public PendingEvent(String eventName, int intValue) {
        this.type = "eventNameIntValue";
        this.eventName = eventName;
        this.intValue = intValue;
    }

    public PendingEvent(String eventName, String eventValue) {
        this.type = "eventNameValue";
        this.eventName = eventName;
        this.eventValue = eventValue;
    }

    /** A deeplink request, keyed and typed by its name ("eventGetDeeplink"). */
    public PendingEvent(String eventName, InstallCallback callback) {
        // Type and eventName are the same string here, so an event made this way is matched by its
        // own name.
        this.type = eventName;
        this.eventName = eventName;
        this.callback = callback;
    }

    /** A call of the given type under a key, such as a conversion value update. */
    public PendingEvent(String key, String type, int intValue) {
        this.type = type;
        // The key goes into eventName and the caller's type string into type; eventValue stays
        // null.
        this.eventName = key;
        this.intValue = intValue;
    }

    /**
     * A purchase without a receipt; eventName stays null, so the only thing that marks this event
     * is its type.
     */
    public PendingEvent(String productId, String currency, int quantity, double price) {
        this.type = "eventNameTransaction";
        this.productId = productId;
        this.currency = currency;
        this.quantity = quantity;
        this.price = price;
    }

    /**
     * Carries the same purchase fields as the plain transaction, plus receipt and signature, under
     * its own type.
     */
    public PendingEvent(String productId, String currency, int quantity, double price, String receipt, String signature) {
        this.type = "eventNameTransactionData";
        this.productId = productId;
        this.currency = currency;
        this.quantity = quantity;
        this.price = price;
        this.receipt = receipt;
        this.signature = signature;
    }
}
