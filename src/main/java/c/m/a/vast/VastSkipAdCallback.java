/*
 * Zero-argument Kotlin function that asks the VAST renderer to dispatch its skip-ad availability
 * and returns Unit. Exceptions are not caught here and propagate to the caller.
 */
package c.m.a.vast;

import com.mobilefuse.sdk.vast.VastAdRenderer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class VastSkipAdCallback implements Function0 {
   public final VastAdRenderer vastRenderer;

   public VastSkipAdCallback(VastAdRenderer vastRenderer) {
      this.vastRenderer = vastRenderer;
   }

   @Override
   public final Object invoke() {
      this.vastRenderer.dispatchSkipAdAvailability();
      return Unit.INSTANCE;
   }
}
