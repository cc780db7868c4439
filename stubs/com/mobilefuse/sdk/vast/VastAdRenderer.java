// Stand-in for the MobileFuse SDK's VastAdRenderer (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.vast;

import com.mobilefuse.sdk.BaseAdRenderer;
import com.mobilefuse.sdk.ad.rendering.ExtendedController;

public abstract class VastAdRenderer extends BaseAdRenderer {
    public ExtendedController extendedController;
}
