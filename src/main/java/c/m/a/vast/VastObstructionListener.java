/*
 * Keeps the VAST renderer's OMID friendly obstructions matching the latest view-tree list. It
 * first removes all registered obstructions, then re-adds each listed view with purpose
 * NOT_VISIBLE and a null third argument. An empty list therefore leaves none registered, and each
 * item must be a View or the cast fails.
 */
package c.m.a.vast;

import android.view.View;

import com.mobilefuse.sdk.omid.OmidBridge;
import com.mobilefuse.sdk.omid.OmidFriendlyObstructionPurpose;
import com.mobilefuse.sdk.omid.VastOmidBridge;
import com.mobilefuse.sdk.omid.viewtree.ViewTreeInspector;
import com.mobilefuse.sdk.vast.VastAdRenderer;

import java.util.Iterator;
import java.util.List;

public final class VastObstructionListener implements ViewTreeInspector.ObstructionsChangeListener {
   public final VastAdRenderer vastRenderer;

   public VastObstructionListener(VastAdRenderer vastRenderer) {
      this.vastRenderer = vastRenderer;
   }

   // Replaces the registered friendly obstructions with the current list
   @Override
   public final void onChanged(List obstructions) throws Throwable {
      OmidBridge omidBridge = vastRenderer.omidBridge;
      // Without an OMID bridge, the change is ignored entirely.
      if (omidBridge != null) {
         ((VastOmidBridge)omidBridge).removeAllFriendlyObstructions();
         Iterator iterator = obstructions.iterator();

         while(iterator.hasNext()) {
            View view = (View)iterator.next();
            ((VastOmidBridge)vastRenderer.omidBridge).addFriendlyObstruction(view, OmidFriendlyObstructionPurpose.NOT_VISIBLE, null);
         }
      }
   }
}
