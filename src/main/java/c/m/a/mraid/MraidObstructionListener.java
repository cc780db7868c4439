/*
 * Keeps the MRAID renderer's OMID friendly obstructions in step with the view tree. On each change
 * it clears every registered obstruction and re-adds each view from the new list as NOT_VISIBLE,
 * so an empty list leaves none registered. The renderer is reached through the webview client's
 * this$0 field.
 */
package c.m.a.mraid;

import android.view.View;

import com.mobilefuse.sdk.mraid.MraidAdRenderer$2;
import com.mobilefuse.sdk.omid.MraidOmidBridge;
import com.mobilefuse.sdk.omid.OmidFriendlyObstructionPurpose;
import com.mobilefuse.sdk.omid.viewtree.ViewTreeInspector;

import java.util.Iterator;
import java.util.List;

public final class MraidObstructionListener implements ViewTreeInspector.ObstructionsChangeListener {
   public final MraidAdRenderer$2 webViewClient;

   public MraidObstructionListener(MraidAdRenderer$2 webViewClient) {
      this.webViewClient = webViewClient;
   }

   // Replaces the registered friendly obstructions with the current list
   @Override
   public final void onChanged(List obstructions) throws Throwable {
      // With no OMID bridge, the change is ignored and nothing is kept for later.
      if (webViewClient.this$0.omidBridge != null) {
         ((MraidOmidBridge)webViewClient.this$0.omidBridge).removeAllFriendlyObstructions();
         Iterator iterator = obstructions.iterator();

         while(iterator.hasNext()) {
            View view = (View)iterator.next();
            ((MraidOmidBridge)webViewClient.this$0.omidBridge).addFriendlyObstruction(view, OmidFriendlyObstructionPurpose.NOT_VISIBLE, null);
         }
      }
   }
}
