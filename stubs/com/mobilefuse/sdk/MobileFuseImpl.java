// Stand-in for the MobileFuse SDK's MobileFuseImpl (not served); only the members the project's glue calls.
package com.mobilefuse.sdk;

public class MobileFuseImpl {

    private SdkInitListener initListener;

    // The SDK's init server cannot be reached here, so initialisation ends as failed.
    public void initSdk(SdkInitListener listener) {
        initListener = listener;
        onSdkInitComplete(false);
    }

    public void onSdkInitComplete(boolean success) {
        if (!success && initListener != null) {
            initListener.onInitError();
        }
    }
}
