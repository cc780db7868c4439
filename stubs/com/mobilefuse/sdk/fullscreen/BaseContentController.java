// Stand-in for the MobileFuse SDK's BaseContentController (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.fullscreen;

public abstract class BaseContentController {

    public interface ContentListener {
        void onAdClosed();
    }
}
