/*
 * Writes each accepted value into the wrapped request map under the key adUnitId, replacing any
 * earlier entry.
 */
package ad.interstitial.params;

import com.smaato.sdk.core.util.fi.Consumer;

import java.util.Map;

public final class AdUnitIdConsumer implements Consumer {

    public final Map requestData;

    @Override
    public final void accept(Object obj) {
        // A non-String argument throws ClassCastException before the map changes.
        requestData.put("adUnitId", (String) obj);
    }

    public AdUnitIdConsumer(Map requestData) {
        this.requestData = requestData;
    }
}
