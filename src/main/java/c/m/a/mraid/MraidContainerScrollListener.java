/*
 * Reruns the MRAID container's position check whenever the view tree reports a scroll change.
 * Catching Throwable keeps any exception out of the view tree observer's dispatch and records it
 * against the container instead.
 */
package c.m.a.mraid;

import android.view.ViewTreeObserver;

import com.mobilefuse.sdk.StabilityHelper;
import com.mobilefuse.sdk.mraid.MraidAdRendererContainer;

public final class MraidContainerScrollListener implements ViewTreeObserver.OnScrollChangedListener {
   public final MraidAdRendererContainer mraidRendererContainer;

   public MraidContainerScrollListener(MraidAdRendererContainer mraidRendererContainer) {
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
