// Stand-in for the MobileFuse SDK's AdRendererListener (not served); only the members the project's glue calls.
package com.mobilefuse.sdk;

public interface AdRendererListener {
    void onFullscreenChanged(boolean isFullscreen);
}
