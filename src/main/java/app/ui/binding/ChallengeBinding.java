/*
 * Holds typed references to the views of the challenge result dialog, so the code that fills it
 * reaches each view through a field instead of a lookup. The public constructor only stores what
 * it is given, in parameter order, with no lookup or null check. Whoever builds it must pass each
 * view in its field's position, because swapping neighbouring parameters of the same type, such as
 * the many TextViews, goes unnoticed.
 */
package app.ui.binding;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

/**
 * The views of the challenge result dialog (fragment_challenge_finished), one field per id.
 */
public final class ChallengeBinding {
  /**
   * The dialog's top view; every other field is a view inside it.
   */
  public final ConstraintLayout root;
  public final ImageButton buttonChallengeContinueButton;
  public final ImageButton buttonChallengeDoubleEntry;
  public final ImageButton buttonFinishedReset;
  public final ImageView challengeFinishedBackground;
  public final ImageView crownIcon;
  public final ImageView imageChallengeContinueAd;
  public final ImageView imageChallengeDoubleRewardAd;
  public final ImageView imageWarning;
  /**
   * A ConstraintLayout Group sets the visibility of all the views it references at once, so this
   * one field shows or hides that whole set.
   */
  public final Group loseGroup;
  public final TextView loseRvText;
  public final TableRow opponentRow;
  /**
   * A TableLayout. selfRow and opponentRow are held as separate fields so each row can be reached
   * without walking the table's children.
   */
  public final TableLayout scoreTable;
  public final TableRow selfRow;
  public final TextView textChallengeContinue;
  public final TextView textChallengeDoubleEntry;
  public final TextView textFinishedMessage;
  public final TextView textFinishedReset;
  public final TextView textFinishedTitle;
  public final TextView textMovesLabel;
  public final TextView textOpponentLabel;
  public final TextView textOpponentMoves;
  public final TextView textOpponentTime;
  public final TextView textSelfLabel;
  public final TextView textSelfMoves;
  public final TextView textSelfTime;
  public final TextView textTimeLabel;
  /**
   * A Guideline is an invisible positioning line in ConstraintLayout. It is held here so its
   * position can be read or changed from code.
   */
  public final Guideline winCenterGuideline;
  public final TextView winCountText;
  public final TextView winEntriesText;
  public final ImageView winGemIcon;
  /**
   * Like loseGroup, a Group: changing its visibility changes the visibility of every view it
   * references.
   */
  public final Group winGroup;

  /**
   * Takes 32 views in the order of the field list. An out-of-order call is accepted as long as the
   * types match, so the argument order at the call site must follow this signature exactly.
   */
  public ChallengeBinding(ConstraintLayout root, ImageButton buttonChallengeContinueButton, ImageButton buttonChallengeDoubleEntry, ImageButton buttonFinishedReset, ImageView challengeFinishedBackground, ImageView crownIcon, ImageView imageChallengeContinueAd, ImageView imageChallengeDoubleRewardAd, ImageView imageWarning, Group loseGroup, TextView loseRvText, TableRow opponentRow, TableLayout scoreTable, TableRow selfRow, TextView textChallengeContinue, TextView textChallengeDoubleEntry, TextView textFinishedMessage, TextView textFinishedReset, TextView textFinishedTitle, TextView textMovesLabel, TextView textOpponentLabel, TextView textOpponentMoves, TextView textOpponentTime, TextView textSelfLabel, TextView textSelfMoves, TextView textSelfTime, TextView textTimeLabel, Guideline winCenterGuideline, TextView winCountText, TextView winEntriesText, ImageView winGemIcon, Group winGroup) {
    this.root = root;
    this.buttonChallengeContinueButton = buttonChallengeContinueButton;
    this.buttonChallengeDoubleEntry = buttonChallengeDoubleEntry;
    this.buttonFinishedReset = buttonFinishedReset;
    this.challengeFinishedBackground = challengeFinishedBackground;
    this.crownIcon = crownIcon;
    this.imageChallengeContinueAd = imageChallengeContinueAd;
    this.imageChallengeDoubleRewardAd = imageChallengeDoubleRewardAd;
    this.imageWarning = imageWarning;
    this.loseGroup = loseGroup;
    this.loseRvText = loseRvText;
    this.opponentRow = opponentRow;
    this.scoreTable = scoreTable;
    this.selfRow = selfRow;
    this.textChallengeContinue = textChallengeContinue;
    this.textChallengeDoubleEntry = textChallengeDoubleEntry;
    this.textFinishedMessage = textFinishedMessage;
    this.textFinishedReset = textFinishedReset;
    this.textFinishedTitle = textFinishedTitle;
    this.textMovesLabel = textMovesLabel;
    this.textOpponentLabel = textOpponentLabel;
    this.textOpponentMoves = textOpponentMoves;
    this.textOpponentTime = textOpponentTime;
    this.textSelfLabel = textSelfLabel;
    this.textSelfMoves = textSelfMoves;
    this.textSelfTime = textSelfTime;
    this.textTimeLabel = textTimeLabel;
    this.winCenterGuideline = winCenterGuideline;
    this.winCountText = winCountText;
    this.winEntriesText = winEntriesText;
    this.winGemIcon = winGemIcon;
    this.winGroup = winGroup;
  }
}
