// Stand-in for the MobileFuse SDK's SdkInitListener (not served); only the members the project's glue calls.
package com.mobilefuse.sdk;

public interface SdkInitListener {
    void onInitError();
}
