// Stand-in for the MobileFuse SDK's MraidAdRenderer (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.mraid;

import com.mobilefuse.sdk.BaseAdRenderer;

public abstract class MraidAdRenderer extends BaseAdRenderer {

    public abstract void handleVisibilityChanged(boolean visible);

    public abstract void handleError(Throwable error);

    public abstract void handleCallback();
}
