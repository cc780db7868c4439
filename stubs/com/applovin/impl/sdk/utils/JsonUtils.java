// Stand-in for AppLovin's JSON helpers (com.applovin.impl.sdk.utils.JsonUtils): an array read with a fallback.
package com.applovin.impl.sdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    /** The array under key, or fallback when json is null or holds no array there. */
    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray fallback) {
        if (json == null) {
            return fallback;
        }
        JSONArray array = json.optJSONArray(key);
        return array != null ? array : fallback;
    }
}
