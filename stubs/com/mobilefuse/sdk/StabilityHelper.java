// Stand-in for the MobileFuse SDK's StabilityHelper (not served); only the members the project's glue calls.
package com.mobilefuse.sdk;

import android.util.Log;

public final class StabilityHelper {

    public static void logException(Object source, Throwable t) {
        Log.e("StabilityHelper", String.valueOf(source), t);
    }
}
