package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class CardFrameBinding {
  public final ConstraintLayout rootLayout;

  public final ConstraintLayout contentLayout;

  public final ImageView iconImage;

  public final TextView labelText;

  public final FrameLayout frameContainer;

  public final ConstraintLayout overlayLayout;

  /**
   * Arguments bind by position. The 5th, a FrameLayout, becomes frameContainer and the 6th becomes
   * overlayLayout. The ConstraintLayouts share a type, so misordering still compiles.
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
}
