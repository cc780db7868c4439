/*
 * Runnable for when the app enters the background: it logs a debug message and pauses the interval
 * task runner reached through the observer's this$0 field. Any throwable is logged against the
 * observer rather than rethrown.
 */
package c.m.a.interval;

import com.mobilefuse.sdk.MobileFuse;
import com.mobilefuse.sdk.StabilityHelper;
import com.mobilefuse.sdk.internal.IntervalTaskRunner$1;

public final class PauseTaskRunnable implements Runnable {
   public final IntervalTaskRunner$1 lifecycleObserver;

   public PauseTaskRunnable(IntervalTaskRunner$1 lifecycleObserver) {
      this.lifecycleObserver = lifecycleObserver;
   }

   @Override
   public final void run() {
      try {
         MobileFuse.logDebug("IntervalTaskRunner stopped due to entering background");
         lifecycleObserver.this$0.pause();
      } catch (Throwable e) {
         StabilityHelper.logException(lifecycleObserver, e);
      }
   }
}
