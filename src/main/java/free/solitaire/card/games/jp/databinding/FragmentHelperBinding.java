/*
 * Wraps an already inflated helper-letter view: bind casts the root and finds the three views, and
 * the constructor only stores them.
 */
package free.solitaire.card.games.jp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import free.solitaire.card.games.jp.R;

/** View binding of layout/fragment_helper (the helpers-letter dialog). */
public final class FragmentHelperBinding {
  private final LinearLayout rootView;

  public final ImageView imageLetter;

  public final TextView textLetterConfirm;

  public final Button buttonLetterConfirm;

  private FragmentHelperBinding(LinearLayout rootView, ImageView imageLetter,
      TextView textLetterConfirm, Button buttonLetterConfirm) {
    this.rootView = rootView;
    this.imageLetter = imageLetter;
    this.textLetterConfirm = textLetterConfirm;
    this.buttonLetterConfirm = buttonLetterConfirm;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * There is no null check, so a view absent from the layout leaves its field null. A root that is
   * not a LinearLayout throws ClassCastException, and so does a found view whose type does not
   * match its cast.
   */
  public static FragmentHelperBinding bind(View rootView) {
    return new FragmentHelperBinding((LinearLayout) rootView,
        (ImageView) rootView.findViewById(R.id.image_letter),
        (TextView) rootView.findViewById(R.id.text_letter_confirm),
        (Button) rootView.findViewById(R.id.button_letter_confirm));
  }
}
