package app.achievements.list;

import android.view.View;

import c.k.a.achievement.AchievementItem;
import kotlin.jvm.internal.Intrinsics;

/**
 * Routes a click to the holder's onClick, passing the holder and its bound item.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final AchievementAdapter.AchievementViewHolder onItemClick;
    public ItemClickListener(AchievementAdapter.AchievementViewHolder onItemClick){
        this.onItemClick=onItemClick;
    }
    @Override
    public final void onClick(View it) {
        AchievementAdapter.AchievementViewHolder holder = this.onItemClick;
        Intrinsics.checkNotNullParameter(holder, "this$0");
        AchievementItem item = holder.item;
        // A holder with no item bound ignores the click.
        if (item != null) {
            holder.getOnClick().invoke(holder, item);
        }

   }
}
