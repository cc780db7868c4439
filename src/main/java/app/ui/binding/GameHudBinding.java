/*
 * Binds the fragment_entry screen. inflate builds the view tree, fetches twenty child views by id
 * through ViewLookup.requireView and passes them with the root to the constructor, which copies
 * the root and fifteen chosen arguments into public final fields. Each field name matches the id
 * it is filled from; for example, refillHpTime comes from R.id.refillHpTime through the 19th
 * argument. Callers must keep the inflate argument list and the constructor parameter list aligned
 * one for one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.github.ybq.android.spinkit.SpinKitView;
import com.galrafen.calvenex.app.ui.components.ChallengeProgressView;
import com.galrafen.calvenex.app.ui.components.HpIndicatorView;
import com.galrafen.calvenex.app.ui.components.TicketIndicatorView;

import free.solitaire.card.games.jp.R;

import static app.ui.binding.ViewLookup.requireView;

/**
 * View references for the entry screen (fragment_entry); all fields are final and set once.
 */
public final class GameHudBinding {
  public final ConstraintLayout root;

  public final ImageButton buttonEnterGame;

  /**
   * Group from the 3rd argument; setting a ConstraintLayout Group's visibility applies it to every
   * view the group references.
   */
  public final Group challengeFindingGroup;

  public final ConstraintLayout challengeFindingLayout;

  /**
   * Filled from the 7th argument, which inflate takes from R.id.challengeFindingOpponentText2.
   */
  public final TextView challengeFindingOpponentText2;

  /**
   * Group from the 8th argument, id challengeFoundGroup.
   */
  public final Group challengeFoundGroup;

  public final TextView challengeFoundText;

  public final TextView challengeLossHpHint;

  public final ChallengeProgressView challengeProgressView;

  public final ImageButton challengeStartButton;

  public final ConstraintLayout challengeStartLayout;

  public final TextView challengeStartText;

  /**
   * HpIndicatorView from the 17th argument, id hpIndicator.
   */
  public final HpIndicatorView hpIndicator;

  public final ImageButton refillHp;

  /**
   * Chronometer from the 19th argument, id refillHpTime.
   */
  public final Chronometer refillHpTime;

  public final TicketIndicatorView ticketIndicator;

  /**
   * Arguments bind by position, not name. The 2nd becomes buttonEnterGame, the 12th
   * challengeProgressView and the 21st ticketIndicator. ImageButton, TextView and
   * ConstraintLayout parameters repeat, so a misordered call still compiles.
   */
  public GameHudBinding(ConstraintLayout rootLayout, ImageButton uiNoEnergyGroup,
      Group uiPowerUpTimerGroup, ConstraintLayout cardbackListLayout, SpinKitView cardbackListEmpty,
      TextView cardbackListEmptyText, TextView noEnergyTitle, Group downloadComponent,
      TextView downloadText, ImageView recyclerViewCardbackList, TextView cardbackEmptyText,
      ChallengeProgressView cardbackClose, ImageButton cardbackEmptyBtn, ConstraintLayout cardbackTitleLayout,
      TextView cardbackTitle, ConstraintLayout cardbackTitle2Layout, HpIndicatorView cardbackTitle2,
      ImageButton downloadProgressText, Chronometer gameHideToolbar,
      TextView gameShowToolbarBtn, TicketIndicatorView gameScorePenalty) {
    this.root = rootLayout;
    this.buttonEnterGame = uiNoEnergyGroup;
    this.challengeFindingGroup = uiPowerUpTimerGroup;
    this.challengeFindingLayout = cardbackListLayout;
    // The 7th argument, not the 6th, fills this field, which matches the id order used in inflate.
    this.challengeFindingOpponentText2 = noEnergyTitle;
    this.challengeFoundGroup = downloadComponent;
    this.challengeFoundText = downloadText;
    this.challengeLossHpHint = cardbackEmptyText;
    this.challengeProgressView = cardbackClose;
    this.challengeStartButton = cardbackEmptyBtn;
    this.challengeStartLayout = cardbackTitleLayout;
    this.challengeStartText = cardbackTitle;
    this.hpIndicator = cardbackTitle2;
    this.refillHp = downloadProgressText;
    this.refillHpTime = gameHideToolbar;
    this.ticketIndicator = gameScorePenalty;
  }

  /**
   * Inflates fragment_entry and binds its views in the order of their ids.
   */
  public static GameHudBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params for the root from the
    // parent's type without adding the view. The explicit addView below attaches it only on
    // request and needs a non-null parent.
    View view = inflater.inflate(R.layout.fragment_entry, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    // Java evaluates arguments left to right, so the views are looked up in the listed order, one
    // per constructor parameter. Inserting an id shifts every later field. The ConstraintLayout
    // cast throws ClassCastException if the layout root is another type.
    return new GameHudBinding((ConstraintLayout) view,
        requireView(view, R.id.buttonEnterGame), requireView(view, R.id.challengeFindingGroup),
        requireView(view, R.id.challengeFindingLayout),
        requireView(view, R.id.challengeFindingLoading),
        requireView(view, R.id.challengeFindingOpponentText),
        requireView(view, R.id.challengeFindingOpponentText2),
        requireView(view, R.id.challengeFoundGroup), requireView(view, R.id.challengeFoundText),
        requireView(view, R.id.challengeHeaderImage), requireView(view, R.id.challengeLossHpHint),
        requireView(view, R.id.challengeProgressView), requireView(view, R.id.challengeStartButton),
        requireView(view, R.id.challengeStartLayout), requireView(view, R.id.challengeStartText),
        requireView(view, R.id.entryContentLayout), requireView(view, R.id.hpIndicator),
        requireView(view, R.id.refillHp), requireView(view, R.id.refillHpTime),
        requireView(view, R.id.startGameText), requireView(view, R.id.ticketIndicator));
  }

}
