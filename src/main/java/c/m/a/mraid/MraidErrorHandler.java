/*
 * One-argument Kotlin function that casts its argument to Throwable and passes it to the MRAID
 * renderer's error handler, then returns Unit. A non-Throwable argument raises ClassCastException.
 */
package c.m.a.mraid;

import com.mobilefuse.sdk.mraid.MraidAdRenderer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MraidErrorHandler implements Function1 {
   public final MraidAdRenderer mraidRenderer;

   public MraidErrorHandler(MraidAdRenderer mraidRenderer) {
      this.mraidRenderer = mraidRenderer;
   }

   @Override
   public final Object invoke(Object error) {
      this.mraidRenderer.handleError((Throwable)error);
      return Unit.INSTANCE;
   }
}
