package app.ui.guide;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

import com.galrafen.calvenex.app.ui.components.HoleMaskView;
import com.galrafen.calvenex.ui.CalvenexWidget;

import lib.collections.CollectionHelpers;

/**
 * Cuts two holes in the mask, around waste card 1 and foundation 0, and puts the press icon under the waste card;
 * does nothing while either rect is null.
 */
public final class HoleMaskLayoutRunnable implements Runnable {
    public final CalvenexWidget gameArea;
    public final float padding;
    public final HoleMaskView mask;
    public final ImageView pressIcon;

    @Override // java.lang.Runnable
    public final void run() {
        RectF pileRect = gameArea.getWasteRect(1);
        RectF slotRect = gameArea.getFoundationRect(0);
        if (pileRect != null && slotRect != null) {
            // Enlarge both holes by the padding and place the press icon below the first one
            float inset = -padding;
            pileRect.inset(inset, inset);
            slotRect.inset(inset, inset);
            mask.setHoles(CollectionHelpers.listOf(new RectF[]{pileRect, slotRect}));
            // pileRect is already enlarged, so the icon sits 2 x padding below the pile's original
            // bottom.
            PointF position = new PointF(pileRect.centerX(), pileRect.bottom + padding);
            pressIcon.setTranslationX(position.x);
            pressIcon.setTranslationY(position.y);
        }
    }

    public HoleMaskLayoutRunnable(CalvenexWidget gameArea, float padding, HoleMaskView mask, ImageView pressIcon) {
        this.gameArea = gameArea;
        this.padding = padding;
        this.mask = mask;
        this.pressIcon = pressIcon;
    }
}
