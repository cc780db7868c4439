// Stand-in for the MobileFuse SDK's BaseAdListener (not served); only the members the project's glue calls.
package com.mobilefuse.sdk;

public interface BaseAdListener {
    void onAdError(AdError error);
}
