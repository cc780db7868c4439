/*
 * Holds the views of the lucky wheel screen, built by passing every view to the constructor rather
 * than by looking them up here. The root is private and reached only through getRoot. The wheel,
 * its decorations, the spin button parts, the loading mask and the dismiss button are public final
 * fields set once.
 */
package app.ui.binding;

import androidx.constraintlayout.widget.ConstraintLayout;
import android.widget.ImageView;

import com.galrafen.calvenex.app.luckywheel.LuckyWheelView;

/**
 * View references of the lucky wheel (layout fragment_lucky_wheel). LuckyWheelFragment looks the
 * views up itself and passes them in this order.
 */
public final class LuckyWheelBinding {
  private final ConstraintLayout rootView;

  public final ImageView backgroundImage;

  public final ImageView crown;

  public final ConstraintLayout loadingMask;

  public final LuckyWheelView luckyWheel;

  public final ImageView banner;

  public final ImageView border;

  public final ImageView center;

  public final ImageView dismissButton;

  public final ImageView pointer;

  public final ImageView shiningLight;

  public final ConstraintLayout spinButton;

  public final ImageView adIcon;

  public final ImageView spinButtonBackground;

  public final ImageView spinButtonTextImage;

  /**
   * Stores the fifteen arguments in order without checks. Many neighbours share the type
   * ImageView, so an out-of-order call would bind the wrong views with no error.
   */
  public LuckyWheelBinding(ConstraintLayout rootView, ImageView backgroundImage, ImageView crown,
      ConstraintLayout loadingMask, LuckyWheelView luckyWheel, ImageView banner, ImageView border,
      ImageView center, ImageView dismissButton, ImageView pointer, ImageView shiningLight,
      ConstraintLayout spinButton, ImageView adIcon, ImageView spinButtonBackground,
      ImageView spinButtonTextImage) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.crown = crown;
    this.loadingMask = loadingMask;
    this.luckyWheel = luckyWheel;
    this.banner = banner;
    this.border = border;
    this.center = center;
    this.dismissButton = dismissButton;
    this.pointer = pointer;
    this.shiningLight = shiningLight;
    this.spinButton = spinButton;
    this.adIcon = adIcon;
    this.spinButtonBackground = spinButtonBackground;
    this.spinButtonTextImage = spinButtonTextImage;
  }

  /**
   * The only access to the view passed as rootView.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
