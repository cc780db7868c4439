// Stand-in for the MobileFuse SDK's MobileFuse entry point (not served); only the members the project's glue calls.
package com.mobilefuse.sdk;

import android.util.Log;

public final class MobileFuse {

    public static MobileFuseImpl sdkImpl = new MobileFuseImpl();

    public static void logDebug(String message) {
        Log.d("MobileFuse", message);
    }
}
