/*
 * Binds one leaderboard_row view. inflate builds the row, checks seven children by id in a fixed
 * order and passes them, with the root cast to CardView, to the constructor. The constructor keeps
 * six of them in final fields: the rank, score and medal, the editable username and its edit
 * button, and the inner ConstraintLayout. If any child is missing, inflation stops with a
 * NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import free.solitaire.card.games.jp.R;

public final class LeaderboardRowBinding {
  public final ImageButton buttonEditUsername;

  public final ImageView imageLeaderboardMedal;

  public final ConstraintLayout leaderboardItemConstraintLayout;

  public final TextView textLeaderboardRank;

  public final TextView textLeaderboardScore;

  /**
   * An EditText, so the username text in the row can be edited in place.
   */
  public final EditText textLeaderboardUsername;

  /**
   * Here each parameter fills the field of the same name, so position and name agree.
   */
  public LeaderboardRowBinding(CardView rootView, ImageButton buttonEditUsername,
      Guideline guidelineCenterRank, ImageView imageLeaderboardMedal,
      ConstraintLayout leaderboardItemConstraintLayout, TextView textLeaderboardRank,
      TextView textLeaderboardScore, EditText textLeaderboardUsername) {
    this.buttonEditUsername = buttonEditUsername;
    this.imageLeaderboardMedal = imageLeaderboardMedal;
    this.leaderboardItemConstraintLayout = leaderboardItemConstraintLayout;
    this.textLeaderboardRank = textLeaderboardRank;
    this.textLeaderboardScore = textLeaderboardScore;
    this.textLeaderboardUsername = textLeaderboardUsername;
  }

  public static LeaderboardRowBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // parent is passed only so the inflater can build layout params; with attachToRoot true, root
    // must be non-null.
    View view = inflater.inflate(R.layout.leaderboard_row, root, false);
    if (attachToRoot) {
      root.addView(view);
    }
    int id = R.id.buttonEditUsername;
    ImageButton buttonEditUsername = view.findViewById(id);
    if (buttonEditUsername != null) {
      // The guideline counts as required, so a row layout without guidelineCenterRank throws at
      // the end of this chain.
      id = R.id.guidelineCenterRank;
      Guideline guidelineCenterRank = view.findViewById(id);
      if (guidelineCenterRank != null) {
        id = R.id.imageLeaderboardMedal;
        ImageView imageLeaderboardMedal = view.findViewById(id);
        if (imageLeaderboardMedal != null) {
          id = R.id.leaderboardItemConstraintLayout;
          ConstraintLayout leaderboardItemConstraintLayout = view.findViewById(id);
          if (leaderboardItemConstraintLayout != null) {
            id = R.id.textLeaderboardRank;
            TextView textLeaderboardRank = view.findViewById(id);
            if (textLeaderboardRank != null) {
              id = R.id.textLeaderboardScore;
              TextView textLeaderboardScore = view.findViewById(id);
              if (textLeaderboardScore != null) {
                id = R.id.textLeaderboardUsername;
                EditText textLeaderboardUsername = view.findViewById(id);
                if (textLeaderboardUsername != null) {
                  // The cast throws ClassCastException unless the row's root is a CardView.
                  return new LeaderboardRowBinding(
                          (CardView) view, buttonEditUsername, guidelineCenterRank, imageLeaderboardMedal, leaderboardItemConstraintLayout, textLeaderboardRank, textLeaderboardScore, textLeaderboardUsername);
                }}}}}}
    }
    // id names the first lookup that returned null. For example, if textLeaderboardScore is
    // absent, id was last set to R.id.textLeaderboardScore and the message ends with
    // id/textLeaderboardScore.
    String missingId;
    missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
