// Stand-in for the MobileFuse video player's ExternalFullscreenControlBridge (not served); only the members the project's glue calls.
package com.mobilefuse.videoplayer.controller;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface ExternalFullscreenControlBridge {
    void onFullscreenChangeStarted(boolean isFullscreen, Function0<Unit> onComplete);
}
