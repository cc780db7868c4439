/*
 * Passes a click on to the dialog's handlePress together with the options' URL handler, using
 * neither the clicked view nor its context.
 */
package app.iaa;

import android.content.Context;
import android.view.View;

/**
 * Same action as LaunchOptionsClickListener: presses through options.urlHandler with the context
 * captured at construction.
 */
public final class ContextOptionsClickListener implements View.OnClickListener {
    public final ImageIaaDialog dialog;
    public final Context context;
    public final IaaDialogHandler.Options options;

    public ContextOptionsClickListener(ImageIaaDialog imageIaaDialog, Context context, IaaDialogHandler.Options options) {
        this.dialog = imageIaaDialog;
        this.context = context;
        this.options = options;
    }

    @Override
    public final void onClick(View view) {
        // getUrlHandler is called on each click, not once at construction.
        this.dialog.handlePress(this.context, this.options.getUrlHandler());
    }
}
