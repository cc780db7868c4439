/*
 * Holds the views of an edit dialog with a text input that the caller passes in. It has no inflate
 * method and performs no lookup, so the caller must supply twelve views in the exact parameter
 * order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ProfileEditBinding {
  public final ConstraintLayout rootLayout;

  public final TextView uiDialogButtonNegative;

  /**
   * Set from the 3rd argument.
   */
  public final TextView descriptionText;

  /**
   * Set from the 4th argument, the dialog container.
   */
  public final ConstraintLayout contentLayout;

  public final TextView labelText;

  /**
   * Set from the 6th argument.
   */
  public final ImageView avatarImage;

  /**
   * EditText from the 7th argument, the only EditText field in this binding.
   */
  public final EditText inputField;

  /**
   * Set from the 8th argument.
   */
  public final ImageView image;

  public final TextView errorText;

  public final View spacerView;

  /**
   * Arguments bind by position. The 2nd becomes uiDialogButtonNegative, the 5th labelText, the 11th
   * errorText and the 12th spacerView, whatever the parameter names say.
   */
  public ProfileEditBinding(ConstraintLayout rootLayout, TextView goldBalanceTextView,
      TextView goldCountdownTextView, ConstraintLayout dialogContainer,
      TextView dialogContentCentralText, ImageView uiDialogDismissButtonTwo, EditText uiDialogEmailNameFiled,
      ImageView uiDialogDismissButton, ProgressBar progressBar, ScrollView reinforceLayout,
      TextView reinforceShade, View reinforcementPaperLayout) {
    this.rootLayout = rootLayout;
    this.uiDialogButtonNegative = goldBalanceTextView;
    this.descriptionText = goldCountdownTextView;
    this.contentLayout = dialogContainer;
    this.labelText = dialogContentCentralText;
    this.avatarImage = uiDialogDismissButtonTwo;
    this.inputField = uiDialogEmailNameFiled;
    this.image = uiDialogDismissButton;
    this.errorText = reinforceShade;
    this.spacerView = reinforcementPaperLayout;
  }
}
