// Stand-in for the MobileFuse SDK's AdRendererContainer (not served); only the members the project's glue calls.
package com.mobilefuse.sdk;

public abstract class AdRendererContainer {
    public abstract void showProgressBar();
}
