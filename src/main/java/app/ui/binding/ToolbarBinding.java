package app.ui.binding;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ToolbarBinding {
  public final ConstraintLayout rootLayout;

  public final ImageButton backButton;

  public final TextView titleText;

  public final ImageButton settingsButton;

  public final TextView subtitleText;

  public final TextView valueText;

  public final TextView labelText;

  public final TextView footerText;

  /**
   * Arguments bind by position. The 8th, 9th and 10th arguments become valueText, labelText and
   * footerText, and the 4th becomes settingsButton.
   */
  public ToolbarBinding(ConstraintLayout rootLayout, ImageButton iconImageView,
      TextView titleTextView, ImageButton rightIconImageView, TextView subtitleTextView,
      ImageView litSign, ImageView rLitSign, TextView textPrize, TextView textRawPrize,
      TextView textServicePrize) {
    this.rootLayout = rootLayout;
    this.backButton = iconImageView;
    this.titleText = titleTextView;
    this.settingsButton = rightIconImageView;
    this.subtitleText = subtitleTextView;
    this.valueText = textPrize;
    this.labelText = textRawPrize;
    this.footerText = textServicePrize;
  }
}
