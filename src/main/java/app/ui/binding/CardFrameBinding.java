/*
 * Holds typed references to the views of the fragment_ad_mask layout. The static inflate builds
 * the view tree, looks up each required child by id in a fixed order and passes them with the root
 * to the constructor, which stores them in final fields. The first child that cannot be found
 * stops inflation with a NullPointerException that names its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import free.solitaire.card.games.jp.R;

public final class CardFrameBinding {
  public final ConstraintLayout rootLayout;

  public final ConstraintLayout contentLayout;

  public final ImageView iconImage;

  public final TextView labelText;

  public final FrameLayout frameContainer;

  public final ConstraintLayout overlayLayout;

  /**
   * The argument order matches the lookup order in inflate, so the 2nd argument fills
   * contentLayout, the 5th frameContainer and the 6th overlayLayout.
   */
  public CardFrameBinding(ConstraintLayout rootLayout, ConstraintLayout bannerLayout,
      ImageView blackBgView, TextView textView2, FrameLayout bannerImageView,
      ConstraintLayout labelLayout) {
    this.rootLayout = rootLayout;
    this.contentLayout = bannerLayout;
    this.iconImage = blackBgView;
    this.labelText = textView2;
    this.frameContainer = bannerImageView;
    this.overlayLayout = labelLayout;
  }

  /**
   * The binding of fragment_ad_mask: the close button (contentLayout) with its image and countdown
   * text, the ad container (frameContainer) and the tap overlay, in the order of their ids.
   */
  public static CardFrameBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent without attaching lets the inflater turn the root's layout_ attributes into
    // params of the parent's type. When attachToParent is true, parent must be non-null or addView
    // throws.
    View view = inflater.inflate(R.layout.fragment_ad_mask, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    int id = R.id.adCloseButton;
    ConstraintLayout adCloseButton = view.findViewById(id);
    if (adCloseButton != null) {
      id = R.id.adCloseButtonImage;
      ImageView adCloseButtonImage = view.findViewById(id);
      if (adCloseButtonImage != null) {
        id = R.id.adCloseButtonText;
        TextView adCloseButtonText = view.findViewById(id);
        if (adCloseButtonText != null) {
          id = R.id.adContainer;
          FrameLayout adContainer = view.findViewById(id);
          if (adContainer != null) {
            id = R.id.overlayLayout;
            ConstraintLayout overlayLayout = view.findViewById(id);
            if (overlayLayout != null) {
              // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
              return new CardFrameBinding((ConstraintLayout) view, adCloseButton, adCloseButtonImage,
                  adCloseButtonText, adContainer, overlayLayout);
            }
          }
        }
      }
    }
    // Each id is assigned only after the view before it was found, so id holds the first lookup
    // that returned null. For example, a layout without adContainer gives a message ending in
    // id/adContainer.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
