/*
 * Holds the eight views of the spin result dialog, each resolved once by id under the root at
 * construction and kept in a final field; the constructor is private, so inflate is the only way
 * to build one.
 */
package free.solitaire.card.games.jp.databinding;

import app.ui.binding.ViewLookup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import free.solitaire.card.games.jp.R;

/**
 * View references of the lucky wheel's result dialog (layout dialog_spin_reward).
 */
public final class DialogSpinRewardBinding {
  private final ConstraintLayout rootView;

  public final ImageView uiBackgroundImage;

  public final ImageView uiDismissButton;

  public final TextView uiAmount;

  public final TextView uiSpinAgain;

  public final ImageView uiButtonImage;

  public final TextView uiButtonText;

  public final ConstraintLayout uiButton;

  public final ImageView uiAdIcon;

  /**
   * Every lookup runs here, so later reads of the fields never search the view tree again.
   */
  private DialogSpinRewardBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    this.uiBackgroundImage = ViewLookup.requireView(rootView, R.id.ui_background_image);
    this.uiDismissButton = ViewLookup.requireView(rootView, R.id.ui_dismiss_button);
    this.uiAmount = ViewLookup.requireView(rootView, R.id.ui_amount);
    this.uiSpinAgain = ViewLookup.requireView(rootView, R.id.ui_spin_again);
    this.uiButtonImage = ViewLookup.requireView(rootView, R.id.ui_button_image);
    this.uiButtonText = ViewLookup.requireView(rootView, R.id.ui_button_text);
    this.uiButton = ViewLookup.requireView(rootView, R.id.ui_button);
    this.uiAdIcon = ViewLookup.requireView(rootView, R.id.ui_ad_icon);
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DialogSpinRewardBinding inflate(LayoutInflater inflater) {
    // Inflated with no parent, so the root's layout_ attributes give it no LayoutParams until
    // something adds it; a root that is not a ConstraintLayout fails the cast with
    // ClassCastException.
    return new DialogSpinRewardBinding(
        (ConstraintLayout) inflater.inflate(R.layout.dialog_spin_reward, null, false));
  }
}
