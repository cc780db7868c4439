/*
 * Holds typed references to every view of the challenge screen's layout. inflate builds the view
 * tree without a parent and passes its root to the private constructor, which looks up each id
 * through require. A missing id stops construction with an exception, so any binding that exists
 * has all twelve views filled. Callers give root to setContentView and reach the board, labels,
 * clock and buttons through the final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galrafen.calvenex.ui.CalvenexWidget;

import free.solitaire.card.games.jp.R;

/**
 * The views of layout/activity_challenge: the board, the two players' names and move counts, the
 * clock, the entry count and the four buttons.
 */
public final class ActivityChallengeBinding {
  /**
   * The inflated layout's top view; every other field is found beneath it.
   */
  public final ConstraintLayout root;

  public final ImageButton challengeAutocompleteButton;

  public final ImageButton challengeBackButton;

  public final TextView challengeEntryCount;

  public final ImageButton challengeFieldSettingsButton;

  public final CalvenexWidget challengeGameArea;

  public final TextView challengeOpponentMoves;

  public final TextView challengeOpponentName;

  public final TextView challengeSelfMoves;

  public final TextView challengeSelfName;

  public final Chronometer challengeTimer;

  public final ImageView challengeUndoAdIcon;

  public final ImageButton challengeUndoButton;

  /**
   * The lookups run in field order, and the first missing id throws, so no half-filled binding is
   * ever returned.
   */
  private ActivityChallengeBinding(ConstraintLayout root) {
    this.root = root;
    this.challengeAutocompleteButton = require(root, R.id.challengeAutocompleteButton);
    this.challengeBackButton = require(root, R.id.challengeBackButton);
    this.challengeEntryCount = require(root, R.id.challengeEntryCount);
    this.challengeFieldSettingsButton = require(root, R.id.challengeFieldSettingsButton);
    this.challengeGameArea = require(root, R.id.challengeGameArea);
    this.challengeOpponentMoves = require(root, R.id.challengeOpponentMoves);
    this.challengeOpponentName = require(root, R.id.challengeOpponentName);
    this.challengeSelfMoves = require(root, R.id.challengeSelfMoves);
    this.challengeSelfName = require(root, R.id.challengeSelfName);
    this.challengeTimer = require(root, R.id.challengeTimer);
    this.challengeUndoAdIcon = require(root, R.id.challengeUndoAdIcon);
    this.challengeUndoButton = require(root, R.id.challengeUndoButton);
  }

  /**
   * The null parent and false attach flag return the bare tree, which takes its layout params from
   * wherever it is added later. The cast expects the layout's root to be a ConstraintLayout.
   */
  public static ActivityChallengeBinding inflate(LayoutInflater inflater) {
    return new ActivityChallengeBinding(
        (ConstraintLayout) inflater.inflate(R.layout.activity_challenge, null, false));
  }

  /**
   * T is erased inside this method, so a view of the wrong class fails with ClassCastException at
   * the constructor's assignment, not here.
   */
  private static <T extends View> T require(View root, int id) {
    T view = root.findViewById(id);
    if (view == null) {
      throw new NullPointerException(
          "Missing required view with ID: " + root.getResources().getResourceName(id));
    }
    return view;
  }
}
