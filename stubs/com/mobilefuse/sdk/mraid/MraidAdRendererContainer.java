// Stand-in for the MobileFuse SDK's MraidAdRendererContainer (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.mraid;

public abstract class MraidAdRendererContainer {
    public abstract void checkPosition();
}
