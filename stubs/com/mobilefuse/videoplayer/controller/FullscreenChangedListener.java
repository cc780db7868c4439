// Stand-in for the MobileFuse video player's FullscreenChangedListener (not served); only the members the project's glue calls.
package com.mobilefuse.videoplayer.controller;

public interface FullscreenChangedListener {
    void onFullscreenChanged(boolean isFullscreen);
}
