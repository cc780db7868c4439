/*
 * One-argument Kotlin function that casts its argument to Boolean and hands it to the MRAID
 * renderer's visibility-changed handler, returning Unit. A non-Boolean argument raises
 * ClassCastException.
 */
package c.m.a.mraid;

import com.mobilefuse.sdk.mraid.MraidAdRenderer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MraidVisibilityHandler implements Function1 {
   public final MraidAdRenderer mraidRenderer;

   public MraidVisibilityHandler(MraidAdRenderer mraidRenderer) {
      this.mraidRenderer = mraidRenderer;
   }

   @Override
   public final Object invoke(Object value) {
      this.mraidRenderer.handleVisibilityChanged((Boolean)value);
      return Unit.INSTANCE;
   }
}
