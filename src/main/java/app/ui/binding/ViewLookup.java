/*
 * Finds a child view by id for the bindings and fails fast, naming the resource, when the layout
 * lacks it. The class only holds this static helper and cannot be instantiated.
 */
package app.ui.binding;

import android.view.View;

/**
 * The lookup that the hand-written bindings share.
 */
public final class ViewLookup {
  private ViewLookup() {
  }

  /**
   * The view with this id, or a NullPointerException naming its resource when it is missing.
   */
  public static <T extends View> T requireView(View view, int id) {
    T found = view.findViewById(id);
    if (found == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(view.getResources().getResourceName(id)));
    }
    return found;
  }
}
