/*
 * Holds the seven views of the leaderboard screen, resolved once by id under the ConstraintLayout
 * root. inflate builds the view, optionally adds it to a parent, and then makes the binding.
 */
package free.solitaire.card.games.jp.databinding;

import app.ui.binding.ViewLookup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.galrafen.calvenex.app.ui.components.LeaderboardItemView;
import com.galrafen.calvenex.app.ui.components.LeaderboardView;
import com.goodiebag.horizontalpicker.HorizontalPicker;

import free.solitaire.card.games.jp.R;

/**
 * View references of the leaderboard screen (layout fragment_leaderboard).
 */
public final class FragmentLeaderboardBinding {
  private final ConstraintLayout rootView;

  public final HorizontalPicker classPicker;

  public final LeaderboardItemView currentUser;

  public final HorizontalPicker durationPicker;

  public final Group leaderboardGuide;

  public final View leaderboardGuideMask;

  public final LeaderboardView leaderboardView;

  public final Chronometer textLeaderboardRefreshTime;

  /**
   * Lookups run in declaration order, against this root only.
   */
  private FragmentLeaderboardBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    this.classPicker = ViewLookup.requireView(rootView, R.id.classPicker);
    this.currentUser = ViewLookup.requireView(rootView, R.id.currentUser);
    this.durationPicker = ViewLookup.requireView(rootView, R.id.durationPicker);
    this.leaderboardGuide = ViewLookup.requireView(rootView, R.id.leaderboardGuide);
    this.leaderboardGuideMask = ViewLookup.requireView(rootView, R.id.leaderboardGuideMask);
    this.leaderboardView = ViewLookup.requireView(rootView, R.id.leaderboardView);
    this.textLeaderboardRefreshTime = ViewLookup.requireView(rootView, R.id.textLeaderboardRefreshTime);
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentLeaderboardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with parent but without attaching lets the root's layout_ attributes become
    // LayoutParams fitted to parent.
    View view = inflater.inflate(R.layout.fragment_leaderboard, parent, false);
    // When attachToParent is true, parent must not be null; the view is added before the lookups
    // run.
    if (attachToParent) {
      parent.addView(view);
    }
    // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
    return new FragmentLeaderboardBinding((ConstraintLayout) view);
  }
}
