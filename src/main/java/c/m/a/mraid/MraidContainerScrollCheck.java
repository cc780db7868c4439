/*
 * Scroll-changed listener for a view tree that rechecks the MRAID container's position on each
 * scroll event. Any throwable from checkPosition is logged against the container, so a failure
 * never escapes into the view tree's dispatch.
 */
package c.m.a.mraid;

import android.view.ViewTreeObserver;

import com.mobilefuse.sdk.StabilityHelper;
import com.mobilefuse.sdk.mraid.MraidAdRendererContainer;

public final class MraidContainerScrollCheck implements ViewTreeObserver.OnScrollChangedListener {
   public final MraidAdRendererContainer mraidRendererContainer;

   public MraidContainerScrollCheck(MraidAdRendererContainer mraidRendererContainer) {
      this.mraidRendererContainer = mraidRendererContainer;
   }

   @Override
   public final void onScrollChanged() {
      try {
         mraidRendererContainer.checkPosition();
      } catch (Throwable e) {
         StabilityHelper.logException(mraidRendererContainer, e);
      }
   }
}
