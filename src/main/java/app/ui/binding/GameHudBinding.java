package app.ui.binding;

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

/**
 * View references for the in-game HUD; all fields are final and set once.
 */
public final class GameHudBinding {
  public final ConstraintLayout rootLayout;

  public final ImageButton closeButton;

  public final Group bonusGroup;

  public final ConstraintLayout panelLayout;

  public final TextView timerLabel;

  public final Group ticketGroup;

  public final TextView ticketText;

  public final ChallengeProgressView challengeProgress;

  public final ImageButton settingsButton;

  public final ConstraintLayout hudLayout;

  public final TextView hpText;

  public final HpIndicatorView hpIndicator;

  public final ImageButton menuButton;

  public final Chronometer timer;

  public final TicketIndicatorView ticketIndicator;

  /**
   * Arguments bind by position, not name. The 2nd becomes closeButton, the 12th challengeProgress
   * and the 21st ticketIndicator. ImageButton, TextView and ConstraintLayout parameters repeat, so
   * a misordered call still compiles.
   */
  public GameHudBinding(ConstraintLayout rootLayout, ImageButton uiNoEnergyGroup,
      Group uiPowerUpTimerGroup, ConstraintLayout cardbackListLayout, SpinKitView cardbackListEmpty,
      TextView cardbackListEmptyText, TextView noEnergyTitle, Group downloadComponent,
      TextView downloadText, ImageView recyclerViewCardbackList, TextView cardbackEmptyText,
      ChallengeProgressView cardbackClose, ImageButton cardbackEmptyBtn, ConstraintLayout cardbackTitleLayout,
      TextView cardbackTitle, ConstraintLayout cardbackTitle2Layout, HpIndicatorView cardbackTitle2,
      ImageButton downloadProgressText, Chronometer gameHideToolbar,
      TextView gameShowToolbarBtn, TicketIndicatorView gameScorePenalty) {
    this.rootLayout = rootLayout;
    this.closeButton = uiNoEnergyGroup;
    this.bonusGroup = uiPowerUpTimerGroup;
    this.panelLayout = cardbackListLayout;
    this.timerLabel = noEnergyTitle;
    this.ticketGroup = downloadComponent;
    this.ticketText = downloadText;
    this.challengeProgress = cardbackClose;
    this.settingsButton = cardbackEmptyBtn;
    this.hudLayout = cardbackTitleLayout;
    this.hpText = cardbackTitle;
    this.hpIndicator = cardbackTitle2;
    this.menuButton = downloadProgressText;
    this.timer = gameHideToolbar;
    this.ticketIndicator = gameScorePenalty;
  }
}
