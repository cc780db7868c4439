/*
 * Holds four views that the caller passes in; it has no inflate method and does no lookup.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ImageTextBinding {
  public final ConstraintLayout rootLayout;

  public final ConstraintLayout contentLayout;

  public final ImageView earnEntryBackground;

  /**
   * Set from the 5th constructor argument.
   */
  public final TextView labelText;

  /**
   * Arguments bind by position. The 4th argument, lockImage, becomes earnEntryBackground, not the 3rd.
   */
  public ImageTextBinding(ConstraintLayout rootLayout, ConstraintLayout lockedContainer,
      ImageView phaseLockedImage, ImageView lockImage, TextView mesText) {
    this.rootLayout = rootLayout;
    this.contentLayout = lockedContainer;
    this.earnEntryBackground = lockImage;
    // labelText takes the last argument, mesText.
    this.labelText = mesText;
  }
}
