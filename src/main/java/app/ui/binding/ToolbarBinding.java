/*
 * Binds dialog_web_rv_request, a dialog with negative and positive buttons, their labels, and
 * title, content and timer texts. inflate builds it without a parent, fetches nine children
 * through ViewLookup.requireView in order, and passes them with the root to the constructor, which
 * keeps seven of them in final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import free.solitaire.card.games.jp.R;

import static app.ui.binding.ViewLookup.requireView;

public final class ToolbarBinding {
  public final ConstraintLayout root;

  public final ImageButton dialogNegativeButton;

  public final TextView dialogNegativeButtonText;

  public final ImageButton dialogPositiveButton;

  public final TextView dialogPositiveButtonText;

  public final TextView webRvRequestContentTv;

  /**
   * TextView from R.id.webRvRequestTimerTv, the 9th argument.
   */
  public final TextView webRvRequestTimerTv;

  public final TextView webRvRequestTitle;

  /**
   * Arguments bind by position. The 8th, 9th and 10th arguments become webRvRequestContentTv,
   * webRvRequestTimerTv and webRvRequestTitle, and the 4th becomes dialogPositiveButton.
   */
  public ToolbarBinding(ConstraintLayout rootLayout, ImageButton iconImageView,
      TextView titleTextView, ImageButton rightIconImageView, TextView subtitleTextView,
      ImageView litSign, ImageView rLitSign, TextView textPrize, TextView textRawPrize,
      TextView textServicePrize) {
    this.root = rootLayout;
    this.dialogNegativeButton = iconImageView;
    this.dialogNegativeButtonText = titleTextView;
    this.dialogPositiveButton = rightIconImageView;
    this.dialogPositiveButtonText = subtitleTextView;
    this.webRvRequestContentTv = textPrize;
    this.webRvRequestTimerTv = textRawPrize;
    this.webRvRequestTitle = textServicePrize;
  }

  /**
   * Inflates dialog_web_rv_request with no parent and binds its views in the order of their ids.
   */
  public static ToolbarBinding inflate(LayoutInflater inflater) {
    // With a null parent, no parent layout params are generated for the root.
    View view = inflater.inflate(R.layout.dialog_web_rv_request, null, false);
    // Arguments run left to right in the constructor's order. The 6th and 7th are ImageViews for
    // the video icon and the background, and swapping two TextView arguments still compiles. The
    // cast throws ClassCastException if the root is not a ConstraintLayout.
    return new ToolbarBinding((ConstraintLayout) view,
        requireView(view, R.id.dialogNegativeButton),
        requireView(view, R.id.dialogNegativeButtonText),
        requireView(view, R.id.dialogPositiveButton),
        requireView(view, R.id.dialogPositiveButtonText),
        requireView(view, R.id.dialogPositiveButtonVideoIcon),
        requireView(view, R.id.webRvRequestBackground),
        requireView(view, R.id.webRvRequestContentTv), requireView(view, R.id.webRvRequestTimerTv),
        requireView(view, R.id.webRvRequestTitle));
  }

}
