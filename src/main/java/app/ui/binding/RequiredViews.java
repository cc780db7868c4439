package app.ui.binding;

import android.view.View;

/**
 * Looks up a view that a hand-written binding requires, failing with the missing id's name.
 */
public final class RequiredViews {
  private RequiredViews() {
  }

  @SuppressWarnings("unchecked")
  public static <T extends View> T require(View root, int id) {
    View view = root.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
    return (T) view;
  }
}
