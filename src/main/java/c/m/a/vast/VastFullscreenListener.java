/*
 * Relays the video player's fullscreen-changed event to the VAST renderer's listener. The listener
 * field is read once into a local, so the null check and the call use the same reference.
 * Throwables are logged against the renderer.
 */
package c.m.a.vast;

import com.mobilefuse.sdk.AdRendererListener;
import com.mobilefuse.sdk.StabilityHelper;
import com.mobilefuse.sdk.vast.VastAdRenderer;
import com.mobilefuse.videoplayer.controller.FullscreenChangedListener;

public final class VastFullscreenListener implements FullscreenChangedListener {
   public final VastAdRenderer vastRenderer;

   public VastFullscreenListener(VastAdRenderer vastRenderer) {
      this.vastRenderer = vastRenderer;
   }

   @Override
   public final void onFullscreenChanged(boolean isFullscreen) {
      try {
         AdRendererListener listener = vastRenderer.listener;
         if (listener != null) {
            listener.onFullscreenChanged(isFullscreen);
         }
      } catch (Throwable e) {
         StabilityHelper.logException(vastRenderer, e);
      }
   }
}
