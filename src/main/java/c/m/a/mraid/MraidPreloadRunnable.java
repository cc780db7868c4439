/*
 * Runnable that tells the MRAID renderer its ad has been preloaded. Any throwable from
 * onAdPreloaded is logged against the renderer instead of escaping run.
 */
package c.m.a.mraid;

import com.mobilefuse.sdk.StabilityHelper;
import com.mobilefuse.sdk.mraid.MraidAdRenderer;

public final class MraidPreloadRunnable implements Runnable {
   public final MraidAdRenderer mraidRenderer;

   public MraidPreloadRunnable(MraidAdRenderer mraidRenderer) {
      this.mraidRenderer = mraidRenderer;
   }

   @Override
   public final void run() {
      try {
         mraidRenderer.onAdPreloaded();
      } catch (Throwable e) {
         StabilityHelper.logException(mraidRenderer, e);
      }
   }
}
