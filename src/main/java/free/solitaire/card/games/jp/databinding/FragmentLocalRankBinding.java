/*
 * Holds the local rank table and ten text cells, a moves text and a time text for each of the
 * numbers 1 to 5, each resolved once by id under the LinearLayout root. inflate builds the view,
 * optionally attaches it, and then makes the binding.
 */
package free.solitaire.card.games.jp.databinding;

import app.ui.binding.ViewLookup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import free.solitaire.card.games.jp.R;

/**
 * View references of the local rank screen (layout fragment_local_rank).
 */
public final class FragmentLocalRankBinding {
  private final LinearLayout rootView;

  public final TableLayout tableLayout;

  public final TextView textLocalRankMoves1;

  public final TextView textLocalRankMoves2;

  public final TextView textLocalRankMoves3;

  public final TextView textLocalRankMoves4;

  public final TextView textLocalRankMoves5;

  public final TextView textLocalRankTime1;

  public final TextView textLocalRankTime2;

  public final TextView textLocalRankTime3;

  public final TextView textLocalRankTime4;

  public final TextView textLocalRankTime5;

  /**
   * All eleven fields are resolved here through ViewLookup, once; nothing is looked up again
   * later.
   */
  private FragmentLocalRankBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.tableLayout = ViewLookup.requireView(rootView, R.id.tableLayout);
    this.textLocalRankMoves1 = ViewLookup.requireView(rootView, R.id.textLocalRankMoves1);
    this.textLocalRankMoves2 = ViewLookup.requireView(rootView, R.id.textLocalRankMoves2);
    this.textLocalRankMoves3 = ViewLookup.requireView(rootView, R.id.textLocalRankMoves3);
    this.textLocalRankMoves4 = ViewLookup.requireView(rootView, R.id.textLocalRankMoves4);
    this.textLocalRankMoves5 = ViewLookup.requireView(rootView, R.id.textLocalRankMoves5);
    this.textLocalRankTime1 = ViewLookup.requireView(rootView, R.id.textLocalRankTime1);
    this.textLocalRankTime2 = ViewLookup.requireView(rootView, R.id.textLocalRankTime2);
    this.textLocalRankTime3 = ViewLookup.requireView(rootView, R.id.textLocalRankTime3);
    this.textLocalRankTime4 = ViewLookup.requireView(rootView, R.id.textLocalRankTime4);
    this.textLocalRankTime5 = ViewLookup.requireView(rootView, R.id.textLocalRankTime5);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentLocalRankBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With a parent but no attach, the root's layout_ attributes become LayoutParams for that
    // parent; parent may be null only when attachToParent is false.
    View view = inflater.inflate(R.layout.fragment_local_rank, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    // The cast throws ClassCastException if the layout's root is not a LinearLayout.
    return new FragmentLocalRankBinding((LinearLayout) view);
  }
}
