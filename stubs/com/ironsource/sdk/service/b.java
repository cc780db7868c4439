// Stand-in for ironSource's internal device-data service (com.ironsource.sdk.service.b): the lookup ServiceStarter runs.
package com.ironsource.sdk.service;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class b {
    private b() {
    }

    /** The device data the service hands to its listener: the app's package and the OS level. */
    public static JSONObject a(Context context) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("packageName", context.getPackageName());
        data.put("osVersion", Build.VERSION.SDK_INT);
        return data;
    }
}
