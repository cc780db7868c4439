package app.iaa;

import android.content.Context;
import android.view.View;

/**
 * Opens options.urlHandler through the dialog's handlePress. It uses the context captured at construction,
 * not the clicked view.
 */
public final class LaunchOptionsClickListener implements View.OnClickListener {
    public final ImageIaaDialog dialog;
    public final Context context;
    public final IaaDialogHandler.Options options;

    public LaunchOptionsClickListener(ImageIaaDialog imageIaaDialog, Context context, IaaDialogHandler.Options options) {
        this.dialog = imageIaaDialog;
        this.context = context;
        this.options = options;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.handlePress(this.context, this.options.getUrlHandler());
    }
}
