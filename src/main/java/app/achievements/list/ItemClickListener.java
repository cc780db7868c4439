/*
 * Forwards a click on an achievement row to the holder's onClick callback, passing the holder
 * together with the item it currently shows.
 */
package app.achievements.list;

import android.view.View;

import c.k.a.achievement.AchievementItem;
import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener implements View.OnClickListener {
    public final AchievementAdapter.AchievementViewHolder holder;
    public ItemClickListener(AchievementAdapter.AchievementViewHolder holder){
        this.holder=holder;
    }
    @Override
    public final void onClick(View it) {
        Intrinsics.checkNotNullParameter(holder, "this$0");
        AchievementItem item = holder.item;
        // Rows that have no bound item yet ignore the click.
        if (item != null) {
            holder.getOnClick().invoke(holder, item);
        }

   }
}
