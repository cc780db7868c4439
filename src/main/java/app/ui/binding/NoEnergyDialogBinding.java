/*
 * Binds the dialog_no_energy_install_other_games layout. inflate builds it with no parent, then
 * checks twelve children by id in a fixed nested order and passes them with the root to the
 * constructor, which keeps the root and ten of them in public final fields. The first missing
 * child ends inflation with a NullPointerException naming its id. Callers must pass false for
 * attachToRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import free.solitaire.card.games.jp.R;

public final class NoEnergyDialogBinding {
  public final ConstraintLayout rootLayout;

  /**
   * LinearLayout from uiDialogButtonPositive; its label is found separately by
   * uiDialogButtonTextPositive.
   */
  public final LinearLayout buttonPositive;

  public final TextView buttonPositiveText;

  /**
   * From R.id.ui_dialog_content_1, the 5th argument.
   */
  public final TextView contentTextOne;

  /**
   * From R.id.ui_dialog_content_2, the 6th argument.
   */
  public final TextView contentTextTwo;

  public final ImageView dismissButton;

  public final ImageView dialogImage;

  public final TextView titleText;

  public final ImageView downloadButtonImage;

  /**
   * From R.id.ui_game_banner, the 12th argument.
   */
  public final ImageView gameBanner;

  /**
   * Typed as a plain View, so any view class with id uiSpaceHelper satisfies the lookup.
   */
  public final View spaceHelper;

  /**
   * Position decides the field: the parameters named Two and Three receive ui_dialog_content_1 and
   * ui_dialog_content_2, the 4th argument is the dialog container and the 9th is the scroll view.
   */
  public NoEnergyDialogBinding(ConstraintLayout rootLayout, LinearLayout uiDialogButtonPositive,
      TextView uiDialogButtonTextPositive, ConstraintLayout dialogContainer,
      TextView dialogContentCentralTextTwo, TextView dialogContentCentralTextThree,
      ImageView uiDialogDismissButton, ImageView dialogImage, ScrollView uiDialogScrollView,
      TextView dialogTitle, ImageView downloadButtonImage, ImageView adsGameBannerImage,
      View uiSpaceHelper) {
    this.rootLayout = rootLayout;
    this.buttonPositive = uiDialogButtonPositive;
    this.buttonPositiveText = uiDialogButtonTextPositive;
    this.contentTextOne = dialogContentCentralTextTwo;
    this.contentTextTwo = dialogContentCentralTextThree;
    this.dismissButton = uiDialogDismissButton;
    this.dialogImage = dialogImage;
    this.titleText = dialogTitle;
    this.downloadButtonImage = downloadButtonImage;
    this.gameBanner = adsGameBannerImage;
    this.spaceHelper = uiSpaceHelper;
  }

  public static NoEnergyDialogBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // With a null parent, no parent layout params are generated for the root.
    View view = inflater.inflate(R.layout.dialog_no_energy_install_other_games, null, false);
    if (attachToRoot) {
      // Passing true throws a NullPointerException before any view is looked up.
      throw null;
    }
    // Each lookup runs only after the one before it succeeded, so id ends up holding the first id
    // that was not found.
    int id = R.id.uiDialogButtonPositive;
    LinearLayout uiDialogButtonPositive = view.findViewById(id);
    if (uiDialogButtonPositive != null) {
      id = R.id.uiDialogButtonTextPositive;
      TextView uiDialogButtonTextPositive = view.findViewById(id);
      if (uiDialogButtonTextPositive != null) {
        id = R.id.uiDialogContainer;
        ConstraintLayout uiDialogContainer = view.findViewById(id);
        if (uiDialogContainer != null) {
          id = R.id.ui_dialog_content_1;
          TextView uiDialogContent1 = view.findViewById(id);
          if (uiDialogContent1 != null) {
            id = R.id.ui_dialog_content_2;
            TextView uiDialogContent12 = view.findViewById(id);
            if (uiDialogContent12 != null) {
              id = R.id.uiDialogDismissButton;
              ImageView uiDialogDismissButton = view.findViewById(id);
              if (uiDialogDismissButton != null) {
                id = R.id.uiDialogImage;
                ImageView uiDialogImage = view.findViewById(id);
                if (uiDialogImage != null) {
                  id = R.id.uiDialogScrollView;
                  ScrollView uiDialogScrollView = view.findViewById(id);
                  if (uiDialogScrollView != null) {
                    id = R.id.uiDialogTitle;
                    TextView uiDialogTitle = view.findViewById(id);
                    if (uiDialogTitle != null) {
                      id = R.id.uiDownloadButtonImage;
                      ImageView uiDownloadButtonImage = view.findViewById(id);
                      if (uiDownloadButtonImage != null) {
                        id = R.id.ui_game_banner;
                        ImageView uiGameBanner = view.findViewById(id);
                        if (uiGameBanner != null) {
                          id = R.id.uiSpaceHelper;
                          View uiSpaceHelper = view.findViewById(id);
                          if (uiSpaceHelper != null) {
                            return new NoEnergyDialogBinding((ConstraintLayout) view, uiDialogButtonPositive, uiDialogButtonTextPositive, uiDialogContainer, uiDialogContent1, uiDialogContent12, uiDialogDismissButton, uiDialogImage, uiDialogScrollView, uiDialogTitle, uiDownloadButtonImage, uiGameBanner, uiSpaceHelper);
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // For example, if ui_game_banner is missing, id was last set to R.id.ui_game_banner and the
    // message ends with id/ui_game_banner.
    String missingId;
    missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
