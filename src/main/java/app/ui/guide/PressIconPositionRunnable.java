package app.ui.guide;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

import com.galrafen.calvenex.app.ui.components.HoleMaskView;
import com.galrafen.calvenex.ui.CalvenexWidget;

import lib.collections.CollectionHelpers;

/**
 * Same layout as HoleMaskLayoutRunnable, but the second hole is gameArea.getPileRangeRect(5, 5, 6);
 * skipped while either rect is null.
 */
public final class PressIconPositionRunnable implements Runnable {
    public final CalvenexWidget gameArea;
    public final float padding;
    public final HoleMaskView mask;
    public final ImageView pressIcon;

    @Override // java.lang.Runnable
    public final void run() {
        RectF pileRect = gameArea.getWasteRect(1);
        RectF cardsRect = gameArea.getPileRangeRect(5, 5, 6);
        if (pileRect != null && cardsRect != null) {
            // Enlarge both holes by the padding and place the press icon below the first one
            float inset = -padding;
            pileRect.inset(inset, inset);
            cardsRect.inset(inset, inset);
            mask.setHoles(CollectionHelpers.listOf(new RectF[]{pileRect, cardsRect}));
            // pileRect was enlarged in place, so the icon lands 2 x padding below the pile's
            // original bottom.
            PointF position = new PointF(pileRect.centerX(), pileRect.bottom + padding);
            pressIcon.setTranslationX(position.x);
            pressIcon.setTranslationY(position.y);
        }
    }

    public PressIconPositionRunnable(CalvenexWidget gameArea, float padding, HoleMaskView mask, ImageView pressIcon) {
        this.gameArea = gameArea;
        this.padding = padding;
        this.mask = mask;
        this.pressIcon = pressIcon;
    }
}
