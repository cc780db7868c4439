/*
 * Plain holder for the views of an achievement card. It has no inflate method, so callers look up
 * the views themselves and pass them to the constructor.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.utils.widget.ImageFilterView;

public final class CardItemBinding {
  public final CardView root;

  public final TextView achievementDescription;

  public final TextView achievementEntryCount;

  public final TextView achievementTitle;

  public final Button buttonCollectAchievement;

  public final ImageFilterView filterImage;

  /**
   * Position decides the field: the 5th argument becomes achievementTitle and the 2nd becomes
   * achievementDescription.
   */
  public CardItemBinding(CardView cardView, TextView titleView, TextView subtitleView,
      ImageView iconView, TextView valueView, Button actionButton,
      ImageFilterView filterImage) {
    this.root = cardView;
    this.achievementDescription = titleView;
    this.achievementEntryCount = subtitleView;
    this.achievementTitle = valueView;
    this.buttonCollectAchievement = actionButton;
    this.filterImage = filterImage;
  }
}
