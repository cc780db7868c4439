/*
 * Copies a parameter map into a new map that keeps insertion order, and leaves the input map
 * untouched.
 */
package galdelia.sdk.params;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Last step before a request is signed and sent: drops the fields that have no value, so none is
 * sent as an empty or "null" field.
 */
public class RequestParams {
    public Map<String, String> apply(Map<String, String> params) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null key or a null value drops the entry; for example, {a=1, b=null} becomes
            // {a=1}, in the same order.
            if (entry.getKey() != null && entry.getValue() != null) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
