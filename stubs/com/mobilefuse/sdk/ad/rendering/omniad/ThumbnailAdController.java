// Stand-in for the MobileFuse SDK's ThumbnailAdController (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.ad.rendering.omniad;

import com.mobilefuse.sdk.ad.rendering.ExtendedController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class ThumbnailAdController implements ExtendedController {
    public abstract void requestFullscreenChange(boolean isFullscreen, Function0<Unit> onComplete);
}
