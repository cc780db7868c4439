/*
 * Runnable for when the app returns to the foreground: it restarts the interval task runner
 * reached through the observer's this$0 field. Any throwable from the restart or from the listener
 * is logged rather than rethrown.
 */
package c.m.a.interval;

import com.mobilefuse.sdk.MobileFuse;
import com.mobilefuse.sdk.StabilityHelper;
import com.mobilefuse.sdk.internal.IntervalTaskRunner$1;

public final class ResumeTaskRunnable implements Runnable {
   public final IntervalTaskRunner$1 lifecycleObserver;

   public ResumeTaskRunnable(IntervalTaskRunner$1 lifecycleObserver) {
      this.lifecycleObserver = lifecycleObserver;
   }

   @Override
   public final void run() {
      try {
         MobileFuse.logDebug("IntervalTaskRunner started due to entering foreground");
         lifecycleObserver.this$0.start();
         // Run the task right away when coming back to the foreground
         if (lifecycleObserver.this$0.listener != null) {
            lifecycleObserver.this$0.listener.onTaskRun();
         }
      } catch (Throwable e) {
         StabilityHelper.logException(lifecycleObserver, e);
      }
   }
}
