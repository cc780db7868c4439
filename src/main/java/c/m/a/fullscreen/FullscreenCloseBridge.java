/*
 * Forwards a fullscreen ad's close event from the ad controller to the content listener. Any
 * throwable the listener raises is caught and logged with the content controller as context, so it
 * never reaches the code that reported the close.
 */
package c.m.a.fullscreen;

import com.mobilefuse.sdk.AdController;
import com.mobilefuse.sdk.StabilityHelper;
import com.mobilefuse.sdk.fullscreen.BaseContentController;

public final class FullscreenCloseBridge implements AdController.FullscreenAdBridge {
   public final BaseContentController contentController;
   public final BaseContentController.ContentListener contentListener;

   public FullscreenCloseBridge(BaseContentController contentController, BaseContentController.ContentListener contentListener) {
      this.contentController = contentController;
      this.contentListener = contentListener;
   }

   @Override
   public final void onAdClosed() {
      try {
         contentListener.onAdClosed();
      } catch (Throwable e) {
         StabilityHelper.logException(contentController, e);
      }
   }
}
