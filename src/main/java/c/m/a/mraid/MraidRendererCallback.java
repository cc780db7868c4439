/*
 * Zero-argument Kotlin function that calls the MRAID renderer's handleCallback and returns Unit.
 * No exception is caught, so failures reach whoever invokes it.
 */
package c.m.a.mraid;

import com.mobilefuse.sdk.mraid.MraidAdRenderer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MraidRendererCallback implements Function0 {
   public final MraidAdRenderer mraidRenderer;

   public MraidRendererCallback(MraidAdRenderer mraidRenderer) {
      this.mraidRenderer = mraidRenderer;
   }

   @Override
   public final Object invoke() {
      this.mraidRenderer.handleCallback();
      return Unit.INSTANCE;
   }
}
