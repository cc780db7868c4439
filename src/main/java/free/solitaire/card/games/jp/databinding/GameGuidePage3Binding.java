/*
 * Binds the views of the third guide page by checking the five ids in order. It returns a binding
 * only when all five are found, and otherwise throws NullPointerException.
 */
package free.solitaire.card.games.jp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrafen.calvenex.app.ui.components.HoleMaskView;
import com.galrafen.calvenex.ui.CalvenexWidget;

import free.solitaire.card.games.jp.R;

/**
 * Views of layout game_guide_page_3.
 */
public final class GameGuidePage3Binding {
  /**
   * No root field or getRoot is kept, so callers must hold on to the view they passed to bind.
   */
  public final Button guideAutoComplete;

  public final CalvenexWidget guideGameArea3;

  public final HoleMaskView guideMask3;

  public final ImageView guidePressIcon3;

  public final TextView guideText3;

  private GameGuidePage3Binding(Button guideAutoComplete,
      CalvenexWidget guideGameArea3, HoleMaskView guideMask3, ImageView guidePressIcon3,
      TextView guideText3) {
    this.guideAutoComplete = guideAutoComplete;
    this.guideGameArea3 = guideGameArea3;
    this.guideMask3 = guideMask3;
    this.guidePressIcon3 = guidePressIcon3;
    this.guideText3 = guideText3;
  }

  /** Throws a NullPointerException naming the first view the layout lacks. */
  public static GameGuidePage3Binding bind(View rootView) {
    // The order follows the fields: if guideAutoComplete and guideGameArea3 are found but
    // guideMask3 is not, id is guideMask3 when the checks stop.
    int id = R.id.guideAutoComplete;
    Button guideAutoComplete = rootView.findViewById(id);
    if (guideAutoComplete != null) {
      id = R.id.guideGameArea3;
      CalvenexWidget guideGameArea3 = rootView.findViewById(id);
      if (guideGameArea3 != null) {
        id = R.id.guideMask3;
        HoleMaskView guideMask3 = rootView.findViewById(id);
        if (guideMask3 != null) {
          id = R.id.guidePressIcon3;
          ImageView guidePressIcon3 = rootView.findViewById(id);
          if (guidePressIcon3 != null) {
            id = R.id.guideText3;
            TextView guideText3 = rootView.findViewById(id);
            if (guideText3 != null) {
              // rootView is never cast, so any View works as the root as long as the five ids are
              // found below it.
              return new GameGuidePage3Binding(guideAutoComplete,
                  guideGameArea3, guideMask3, guidePressIcon3, guideText3);
            }
          }
        }
      }
    }
    // The root view's resources turn the id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
