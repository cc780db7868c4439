/*
 * Lets the video player hand fullscreen changes to the VAST renderer's extended controller. That
 * controller is cast to ThumbnailAdController and given both the requested state and the
 * completion callback, which it is left to call.
 */
package c.m.a.vast;

import com.mobilefuse.sdk.ad.rendering.ExtendedController;
import com.mobilefuse.sdk.ad.rendering.omniad.ThumbnailAdController;
import com.mobilefuse.sdk.vast.VastAdRenderer;
import com.mobilefuse.videoplayer.controller.ExternalFullscreenControlBridge;

import kotlin.jvm.functions.Function0;

public final class VastExternalFullscreenBridge implements ExternalFullscreenControlBridge {
   public final VastAdRenderer vastRenderer;

   public VastExternalFullscreenBridge(VastAdRenderer vastRenderer) {
      this.vastRenderer = vastRenderer;
   }

   @Override
   public final void onFullscreenChangeStarted(boolean isFullscreen, Function0 onComplete) {
      ExtendedController extendedController = this.vastRenderer.extendedController;
      // With no extended controller, the request is dropped and onComplete is never invoked here.
      if (extendedController != null) {
         ((ThumbnailAdController)extendedController).requestFullscreenChange(isFullscreen, onComplete);
      }

   }
}
