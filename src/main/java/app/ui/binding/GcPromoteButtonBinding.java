/*
 * Binds layout_gc_promote_button, whose root is a single ImageView. inflate casts that root and
 * passes it for both fields, so rootImage and promoteImage are the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import free.solitaire.card.games.jp.R;

import java.util.Objects;

public final class GcPromoteButtonBinding {
  public final ImageView rootImage;

  public final ImageView promoteImage;

  public GcPromoteButtonBinding(ImageView rootImage, ImageView promoteImage) {
    this.rootImage = rootImage;
    this.promoteImage = promoteImage;
  }

  public static GcPromoteButtonBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    View view = inflater.inflate(R.layout.layout_gc_promote_button, root, false);
    if (attachToRoot) {
      root.addView(view);
    }
    // Throws NullPointerException with the message rootView if inflation yields null; the casts
    // after it throw ClassCastException if the root is not an ImageView.
    Objects.requireNonNull(view, "rootView");
    return new GcPromoteButtonBinding((ImageView) view, (ImageView) view);
  }
}
