/*
 * Binds the dialog_end_service_notification layout. inflate builds the tree with no parent, looks
 * up six required children in a fixed order and hands them with the root to the constructor, which
 * keeps the root, the dismiss image, the content text and the transfer text. A missing child stops
 * inflation with a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import free.solitaire.card.games.jp.R;

public final class EndServiceDialogBinding {
  public final ConstraintLayout rootLayout;

  public final ImageView closeButton;

  public final TextView contentText;

  public final TextView uiTransferButton;

  public EndServiceDialogBinding(ConstraintLayout rootLayout, ConstraintLayout dialogContainer,
      ImageView dismissButton, TextView endServiceContent, TextView endServiceTitle,
      TextView transferButton, LinearLayout warningIvHelper) {
    this.rootLayout = rootLayout;
    this.closeButton = dismissButton;
    this.contentText = endServiceContent;
    this.uiTransferButton = transferButton;
  }

  public static EndServiceDialogBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Inflated with a null parent, so no parent layout params are generated for the root.
    View view = inflater.inflate(R.layout.dialog_end_service_notification, null, false);
    // Callers must pass false: true throws a NullPointerException before any view is looked up.
    if (attachToRoot) {
      throw null;
    }
    int id = R.id.uiDialogContainer;
    ConstraintLayout uiDialogContainer = view.findViewById(id);
    if (uiDialogContainer != null) {
      id = R.id.uiDialogDismissButton;
      ImageView uiDialogDismissButton = view.findViewById(id);
      if (uiDialogDismissButton != null) {
        id = R.id.uiEndServiceContent;
        TextView uiEndServiceContent = view.findViewById(id);
        if (uiEndServiceContent != null) {
          id = R.id.uiEndServiceTitle;
          TextView uiEndServiceTitle = view.findViewById(id);
          if (uiEndServiceTitle != null) {
            id = R.id.uiTransferButton;
            TextView uiTransferButton = view.findViewById(id);
            if (uiTransferButton != null) {
              id = R.id.uiWarningIvHelper;
              LinearLayout uiWarningIvHelper = view.findViewById(id);
              if (uiWarningIvHelper != null) {
                return new EndServiceDialogBinding((ConstraintLayout) view, uiDialogContainer, uiDialogDismissButton, uiEndServiceContent, uiEndServiceTitle, uiTransferButton, uiWarningIvHelper);
              }}}}}
    }
    // id is the first id whose lookup returned null, because each assignment runs only after the
    // previous view was found. For example, a missing uiTransferButton yields a message ending in
    // id/uiTransferButton.
    String missingId;
    missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
