/*
 * Runnable that passes the result of b.a on the stored context to listener.a. Any exception is
 * caught and its stack trace printed, so run never throws to the caller.
 */
package app.service;

import android.content.Context;

import com.ironsource.sdk.service.b;
import com.ironsource.sdk.service.e_2;

public final class ServiceStarter implements Runnable {
   public ServiceStarter(e_2 listener, Context context) {
      this.listener = listener;
      this.context = context;
   }

   @Override
   public final void run() {
      try {
         this.listener.a(b.a(this.context));
         return;
      } catch (Exception e) {
         e.printStackTrace();
         return;
      }
   }

   public e_2 listener;
   public Context context;
}
