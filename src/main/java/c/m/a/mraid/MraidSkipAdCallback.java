/*
 * Zero-argument Kotlin function that makes the MRAID renderer dispatch its skip-ad availability
 * and returns Unit. Exceptions are not caught and reach the caller.
 */
package c.m.a.mraid;

import com.mobilefuse.sdk.mraid.MraidAdRenderer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MraidSkipAdCallback implements Function0 {
   public final MraidAdRenderer mraidRenderer;

   public MraidSkipAdCallback(MraidAdRenderer mraidRenderer) {
      this.mraidRenderer = mraidRenderer;
   }

   @Override
   public final Object invoke() {
      this.mraidRenderer.dispatchSkipAdAvailability();
      return Unit.INSTANCE;
   }
}
