package free.solitaire.card.games.jp.databinding;

import android.view.View;

/** The one view lookup of this package's bindings: every view a binding names must be there. */
final class RequiredViews {
  private RequiredViews() {
  }

  static <T extends View> T require(View root, int id) {
    T view = root.findViewById(id);
    if (view == null) {
      throw new NullPointerException(
          "Missing required view with ID: " + root.getResources().getResourceName(id));
    }
    return view;
  }
}
