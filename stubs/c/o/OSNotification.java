// Stand-in for OneSignal 4.x's OSNotification (its obfuscated name is not in the code): the payload's additional data.
package c.o;

import org.json.JSONObject;

public class OSNotification {
    /** getAdditionalData. */
    public final JSONObject i;

    public OSNotification(JSONObject additionalData) {
        this.i = additionalData;
    }
}
