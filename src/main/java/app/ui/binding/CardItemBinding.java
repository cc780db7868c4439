package app.ui.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.utils.widget.ImageFilterView;

public final class CardItemBinding {
  public final CardView cardView;

  public final TextView titleView;

  public final TextView subtitleView;

  public final TextView valueView;

  public final Button actionButton;

  public final ImageFilterView filterImage;

  /**
   * Arguments bind by position, so callers must pass views in exactly this order. Swapping the
   * TextViews still compiles but shows text in the wrong place.
   */
  public CardItemBinding(CardView cardView, TextView titleView, TextView subtitleView,
      ImageView iconView, TextView valueView, Button actionButton,
      ImageFilterView filterImage) {
    this.cardView = cardView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.valueView = valueView;
    this.actionButton = actionButton;
    this.filterImage = filterImage;
  }
}
