/*
 * Builds the view references for the first guide page. inflate creates the view, optionally adds
 * it to a parent and hands it to bind. bind checks the five views one by one and either returns a
 * binding or throws.
 */
package free.solitaire.card.games.jp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galrafen.calvenex.app.ui.components.HoleMaskView;
import com.galrafen.calvenex.ui.CalvenexWidget;

import free.solitaire.card.games.jp.R;

/**
 * Views of layout game_guide_page_1.
 */
public final class GameGuidePage1Binding {
  private final ConstraintLayout rootView;

  public final CalvenexWidget guideGameArea1;

  public final HoleMaskView guideMask1;

  public final ImageView guidePressIcon1;

  public final TextView guidePressText;

  public final TextView guideText1;

  private GameGuidePage1Binding(ConstraintLayout rootView, CalvenexWidget guideGameArea1,
      HoleMaskView guideMask1, ImageView guidePressIcon1, TextView guidePressText,
      TextView guideText1) {
    this.rootView = rootView;
    this.guideGameArea1 = guideGameArea1;
    this.guideMask1 = guideMask1;
    this.guidePressIcon1 = guidePressIcon1;
    this.guidePressText = guidePressText;
    this.guideText1 = guideText1;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static GameGuidePage1Binding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent may be null only when attachToParent is false; inflating against it without attaching
    // still fits LayoutParams to it.
    View root = inflater.inflate(R.layout.game_guide_page_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before bind, so when a view is missing the root stays in parent while the
    // exception propagates.
    return bind(root);
  }

  /** Throws a NullPointerException naming the first view the layout lacks. */
  public static GameGuidePage1Binding bind(View rootView) {
    // id is updated before each lookup, so when the checks stop it holds the id of the view that
    // came back null.
    int id = R.id.guideGameArea1;
    CalvenexWidget guideGameArea1 = rootView.findViewById(id);
    if (guideGameArea1 != null) {
      id = R.id.guideMask1;
      HoleMaskView guideMask1 = rootView.findViewById(id);
      if (guideMask1 != null) {
        id = R.id.guidePressIcon1;
        ImageView guidePressIcon1 = rootView.findViewById(id);
        if (guidePressIcon1 != null) {
          id = R.id.guidePressText;
          TextView guidePressText = rootView.findViewById(id);
          if (guidePressText != null) {
            id = R.id.guideText1;
            TextView guideText1 = rootView.findViewById(id);
            if (guideText1 != null) {
              // The root is cast only after all five views are found; a root that is not a
              // ConstraintLayout throws ClassCastException here.
              return new GameGuidePage1Binding((ConstraintLayout) rootView, guideGameArea1,
                  guideMask1, guidePressIcon1, guidePressText, guideText1);
            }
          }
        }
      }
    }
    // getResourceName gives the full package:type/entry name, for example one ending in
    // id/guideMask1 when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
