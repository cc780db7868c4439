/*
 * Binds activity_main. inflate builds it, fetches twenty-six children by id through
 * ViewLookup.requireView in argument order, and passes them with the root to the constructor,
 * which copies the root and twenty of them into public final fields. The screen holds a banner
 * container, two WebViews, a hole mask with its group, a fragment host with bottom navigation, gem
 * texts and several buttons. Callers reach all views through the fields; nothing is looked up
 * after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentContainerView;

import app.fennetia.sdk.BackToGcButton;
import app.fennetia.sdk.GcPromoteButton;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.galrafen.calvenex.app.luckywheel.LuckyWheelButton;
import com.galrafen.calvenex.app.ui.components.EntryIndicatorView;
import com.galrafen.calvenex.app.ui.components.HoleMaskView;
import com.galrafen.calvenex.app.ui.components.MaskView;

import free.solitaire.card.games.jp.R;

import static app.ui.binding.ViewLookup.requireView;

public final class MainLayoutBinding {
  public final ConstraintLayout rootLayout;

  /**
   * From R.id.bannerContainer, the 2nd argument.
   */
  public final FrameLayout frameContainer;

  /**
   * MaskView from R.id.challengeDimCover, the 3rd argument.
   */
  public final MaskView maskView;

  /**
   * From R.id.challengeRvWebView, the 4th argument.
   */
  public final WebView webView;

  /**
   * From R.id.entryRvWebView, the 6th argument; the 5th is a ConstraintLayout.
   */
  public final WebView secondaryWebView;

  public final HoleMaskView holeMaskView;

  /**
   * Group from R.id.guideHoleMaskGroup; its visibility applies to every view it references.
   */
  public final Group group;

  public final EntryIndicatorView entryIndicator;

  /**
   * From R.id.navHostFragment, the 12th argument.
   */
  public final FragmentContainerView fragmentContainer;

  public final BottomNavigationView bottomNavigation;

  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView balanceText;

  public final TextView counterText;

  public final BackToGcButton backToGcButton;

  public final GcPromoteButton gcPromoteButton;

  public final LuckyWheelButton luckyWheelButton;

  /**
   * Filled from R.id.uiTransferLayout through the 21st argument.
   */
  public final ConstraintLayout contentLayout;

  public final FrameLayout overlayFrame;

  public final ConstraintLayout bottomLayout;

  /**
   * Filled by the 25th argument, which inflate takes from R.id.uiTransferButton, though the
   * parameter is named guidelineLeft.
   */
  public final TextView uiTransferButton;

  /**
   * Parameters bind by position, and the names of the 24th to 27th differ from the ids inflate
   * passes: guidelineRight gets uiTransferIcon, guidelineLeft gets uiTransferButton, barrierBottom
   * gets uiTransferText and barrier gets uiTransferWarning.
   */
  public MainLayoutBinding(ConstraintLayout rootLayout, FrameLayout frameContainer,
      MaskView maskView, WebView webView, ConstraintLayout hostLayout, WebView secondaryWebView,
      HoleMaskView holeMaskView, Group group, ImageView entryGroup, EntryIndicatorView entryIndicator,
      Barrier barrierHost, FragmentContainerView fragmentContainer,
      BottomNavigationView bottomNavigation, TextView titleText, TextView subtitleText,
      TextView balanceText, TextView counterText, BackToGcButton backToGcButton,
      GcPromoteButton gcPromoteButton, LuckyWheelButton luckyWheelButton,
      ConstraintLayout contentLayout, FrameLayout overlayFrame, ConstraintLayout bottomLayout,
      ImageView guidelineRight, TextView guidelineLeft, TextView barrierBottom, ImageView barrier) {
    this.rootLayout = rootLayout;
    this.frameContainer = frameContainer;
    this.maskView = maskView;
    this.webView = webView;
    this.secondaryWebView = secondaryWebView;
    this.holeMaskView = holeMaskView;
    this.group = group;
    this.entryIndicator = entryIndicator;
    this.fragmentContainer = fragmentContainer;
    this.bottomNavigation = bottomNavigation;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.balanceText = balanceText;
    this.counterText = counterText;
    this.backToGcButton = backToGcButton;
    this.gcPromoteButton = gcPromoteButton;
    this.luckyWheelButton = luckyWheelButton;
    this.contentLayout = contentLayout;
    this.overlayFrame = overlayFrame;
    this.bottomLayout = bottomLayout;
    this.uiTransferButton = guidelineLeft;
  }

  /**
   * Inflates activity_main and binds its views in the constructor's order.
   */
  public static MainLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root; addView below attaches it
    // only on request and needs a non-null parent.
    View view = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    // Arguments run left to right, so lookups happen in this order and must stay aligned with the
    // 27 constructor parameters. Several neighbours share a type, such as the four TextViews from
    // the 14th to the 17th, so a swap still compiles. The cast throws ClassCastException if the
    // root is not a ConstraintLayout.
    return new MainLayoutBinding((ConstraintLayout) view,
        requireView(view, R.id.bannerContainer), requireView(view, R.id.challengeDimCover),
        requireView(view, R.id.challengeRvWebView), requireView(view, R.id.entryHostLayout),
        requireView(view, R.id.entryRvWebView), requireView(view, R.id.guideHoleMask),
        requireView(view, R.id.guideHoleMaskGroup), requireView(view, R.id.guideImage),
        requireView(view, R.id.mainEntryIndicator), requireView(view, R.id.mainNavBarrier),
        requireView(view, R.id.navHostFragment), requireView(view, R.id.navView),
        requireView(view, R.id.textBannerTitle), requireView(view, R.id.textBannerSubtitle),
        requireView(view, R.id.textGemBalance), requireView(view, R.id.textGemCounter),
        requireView(view, R.id.uiBackToGcButton), requireView(view, R.id.uiGcPromoteButton),
        requireView(view, R.id.uiLuckyWheelButton), requireView(view, R.id.uiTransferLayout),
        requireView(view, R.id.uiOverlayFrame), requireView(view, R.id.uiBottomLayout),
        requireView(view, R.id.uiTransferIcon), requireView(view, R.id.uiTransferButton),
        requireView(view, R.id.uiTransferText), requireView(view, R.id.uiTransferWarning));
  }
}
