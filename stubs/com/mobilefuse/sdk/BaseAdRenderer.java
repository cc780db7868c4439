// Stand-in for the MobileFuse SDK's BaseAdRenderer (not served); only the members the project's glue calls.
package com.mobilefuse.sdk;

import com.mobilefuse.sdk.config.ObservableConfig;
import com.mobilefuse.sdk.omid.OmidBridge;

public abstract class BaseAdRenderer {

    public AdRendererListener listener;
    public ObservableConfig observableConfig;
    public OmidBridge omidBridge;

    public abstract void onAdPreloaded();

    public abstract void dispatchSkipAdAvailability();
}
