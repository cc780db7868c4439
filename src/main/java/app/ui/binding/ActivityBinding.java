/*
 * Gives typed access to the game screen's views. inflate builds activity_game and casts its root
 * to ConstraintLayout, which throws ClassCastException if the layout's root is another type. It
 * then passes the root to the private constructor, which fills every field through
 * ViewLookup.requireView in declaration order. inflate is the only way to get an instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galrafen.calvenex.app.ui.components.TicketIndicatorView;
import com.galrafen.calvenex.ui.CalvenexWidget;

import app.game.data.LateinitFrameLayout;
import free.solitaire.card.games.jp.R;

/**
 * View references of the game screen (layout activity_game). Every field is final and set once.
 */
public final class ActivityBinding {
  public final ConstraintLayout root;

  public final LateinitFrameLayout backToGcButton;

  public final Chronometer textTimer;

  public final TicketIndicatorView ticketIndicator;

  public final Button buttonLuckyWheel;

  public final Button buttonFieldSettings;

  public final CalvenexWidget gameArea;

  public final TextView textNoTicketNoGem;

  public final Button buttonNewGame;

  public final Button buttonRestart;

  public final Button buttonHint;

  public final Button buttonAutocomplete;

  public final Button buttonUndo;

  public final TextView textUndoCount;

  public final View dimCover;

  public final FrameLayout contentOverlay;

  public final WebView webView;

  public final ProgressBar progressLoading;

  /**
   * All seventeen child lookups search below root, so each id has to exist in activity_game for
   * its view to be found.
   */
  private ActivityBinding(ConstraintLayout root) {
    this.root = root;
    this.backToGcButton = ViewLookup.requireView(root, R.id.backToGcButton);
    this.textTimer = ViewLookup.requireView(root, R.id.textTimer);
    this.ticketIndicator = ViewLookup.requireView(root, R.id.ticketIndicator);
    this.buttonLuckyWheel = ViewLookup.requireView(root, R.id.buttonLuckyWheel);
    this.buttonFieldSettings = ViewLookup.requireView(root, R.id.buttonFieldSettings);
    this.gameArea = ViewLookup.requireView(root, R.id.gameArea);
    this.textNoTicketNoGem = ViewLookup.requireView(root, R.id.textNoTicketNoGem);
    this.buttonNewGame = ViewLookup.requireView(root, R.id.buttonNewGame);
    this.buttonRestart = ViewLookup.requireView(root, R.id.buttonRestart);
    this.buttonHint = ViewLookup.requireView(root, R.id.buttonHint);
    this.buttonAutocomplete = ViewLookup.requireView(root, R.id.buttonAutocomplete);
    this.buttonUndo = ViewLookup.requireView(root, R.id.buttonUndo);
    this.textUndoCount = ViewLookup.requireView(root, R.id.textUndoCount);
    this.dimCover = ViewLookup.requireView(root, R.id.dimCover);
    this.contentOverlay = ViewLookup.requireView(root, R.id.contentOverlay);
    this.webView = ViewLookup.requireView(root, R.id.webView);
    this.progressLoading = ViewLookup.requireView(root, R.id.progressLoading);
  }

  /**
   * Returns the same ConstraintLayout held in root, so attaching it keeps every field pointing at
   * live views in the same tree.
   */
  public ConstraintLayout getRoot() {
    return root;
  }

  public static ActivityBinding inflate(LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root's layout_width and layout_height are not
    // applied until it is added to a parent.
    return new ActivityBinding((ConstraintLayout) inflater.inflate(R.layout.activity_game, null, false));
  }
}
