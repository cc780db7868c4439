/*
 * Holds the eleven views of the game-finished layout, resolved once by id under its LinearLayout
 * root when inflate builds the binding. The private constructor leaves inflate as the only way in.
 */
package free.solitaire.card.games.jp.databinding;

import app.ui.binding.ViewLookup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import free.solitaire.card.games.jp.R;

/**
 * View references of the game-finished dialog (layout fragment_game_finished).
 */
public final class FragmentGameFinishedBinding {
  private final LinearLayout rootView;

  public final ImageView imageWarning;

  public final TextView textDoubleEntry;

  public final FrameLayout buttonDoubleEntry;

  public final ImageView imageDoubleRewardAd;

  public final Button buttonFinishedReset;

  public final TextView textGameFinishedEntry;

  public final ImageView imageGameFinishedGem;

  public final TextView textMoves;

  public final TextView textTime;

  public final TextView textMovesNewRecord;

  public final TextView textTimeNewRecord;

  /**
   * Each field is looked up through ViewLookup in declaration order, and every field is final, so
   * the views handed out always belong to this root.
   */
  private FragmentGameFinishedBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.imageWarning = ViewLookup.requireView(rootView, R.id.imageWarning);
    this.textDoubleEntry = ViewLookup.requireView(rootView, R.id.textDoubleEntry);
    this.buttonDoubleEntry = ViewLookup.requireView(rootView, R.id.buttonDoubleEntry);
    this.imageDoubleRewardAd = ViewLookup.requireView(rootView, R.id.imageDoubleRewardAd);
    this.buttonFinishedReset = ViewLookup.requireView(rootView, R.id.buttonFinishedReset);
    this.textGameFinishedEntry = ViewLookup.requireView(rootView, R.id.textGameFinishedEntry);
    this.imageGameFinishedGem = ViewLookup.requireView(rootView, R.id.imageGameFinishedGem);
    this.textMoves = ViewLookup.requireView(rootView, R.id.textMoves);
    this.textTime = ViewLookup.requireView(rootView, R.id.textTime);
    this.textMovesNewRecord = ViewLookup.requireView(rootView, R.id.textMovesNewRecord);
    this.textTimeNewRecord = ViewLookup.requireView(rootView, R.id.textTimeNewRecord);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentGameFinishedBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the caller adds the root to a window or container itself; the cast
    // throws ClassCastException if the layout's root is not a LinearLayout.
    return new FragmentGameFinishedBinding((LinearLayout) inflater.inflate(R.layout.fragment_game_finished, null, false));
  }
}
