// Stand-in for the MobileFuse SDK's AdErrorCallback (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.utils;

import com.mobilefuse.sdk.AdError;
import com.mobilefuse.sdk.config.ObservableConfig;

public interface AdErrorCallback {
    void onError(AdError error, ObservableConfig config);
}
