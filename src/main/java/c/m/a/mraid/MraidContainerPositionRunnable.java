/*
 * Runnable that asks the MRAID renderer container to recheck its position, so the check can be
 * scheduled as a task. A throwable from checkPosition is logged against the container rather than
 * rethrown.
 */
package c.m.a.mraid;

import com.mobilefuse.sdk.StabilityHelper;
import com.mobilefuse.sdk.mraid.MraidAdRendererContainer;

public final class MraidContainerPositionRunnable implements Runnable {
   public final MraidAdRendererContainer mraidRendererContainer;

   public MraidContainerPositionRunnable(MraidAdRendererContainer mraidRendererContainer) {
      this.mraidRendererContainer = mraidRendererContainer;
   }

   @Override
   public final void run() {
      try {
         mraidRendererContainer.checkPosition();
      } catch (Throwable e) {
         StabilityHelper.logException(mraidRendererContainer, e);
      }
   }
}
