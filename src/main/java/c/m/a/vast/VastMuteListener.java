/*
 * Mirrors mute changes into the VAST renderer's observable config under the MUTED key. A throwable
 * from setValue is logged against the renderer rather than rethrown to the code reporting the
 * change.
 */
package c.m.a.vast;

import com.mobilefuse.sdk.MuteChangedListener;
import com.mobilefuse.sdk.StabilityHelper;
import com.mobilefuse.sdk.config.ObservableConfigKey;
import com.mobilefuse.sdk.vast.VastAdRenderer;

public final class VastMuteListener implements MuteChangedListener {
   public final VastAdRenderer vastRenderer;

   public VastMuteListener(VastAdRenderer vastRenderer) {
      this.vastRenderer = vastRenderer;
   }

   @Override
   public final void onMutedChanged(boolean muted) {
      try {
         vastRenderer.observableConfig.setValue(ObservableConfigKey.MUTED, muted);
      } catch (Throwable e) {
         StabilityHelper.logException(vastRenderer, e);
      }
   }
}
