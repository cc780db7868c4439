// Stand-in for the ironSource SDK's internal JSON storage com.ironsource.sdk.cache.d (not served); only the members the project's glue calls.
package com.ironsource.sdk.cache;

import org.json.JSONException;
import org.json.JSONObject;

// Keeps the stored JSON in memory; each read gives a fresh copy, as a read from storage would.
public class d {

    private String json = "{}";

    public JSONObject a() throws JSONException {
        return new JSONObject(json);
    }

    public void b(JSONObject value) {
        json = value.toString();
    }
}
