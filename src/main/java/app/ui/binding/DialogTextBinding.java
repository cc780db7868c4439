/*
 * Holds four views of a text dialog that the caller passes in; no inflation or lookup happens
 * here.
 */
package app.ui.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class DialogTextBinding {
  public final ConstraintLayout rootLayout;

  public final ConstraintLayout contentLayout;

  public final TextView titleText;

  public final TextView messageText;

  /**
   * The 3rd argument fills titleText and the 4th fills messageText.
   */
  public DialogTextBinding(ConstraintLayout rootLayout, ConstraintLayout lockedContainer,
      TextView mesText, TextView timeText) {
    this.rootLayout = rootLayout;
    this.contentLayout = lockedContainer;
    this.titleText = mesText;
    this.messageText = timeText;
  }
}
