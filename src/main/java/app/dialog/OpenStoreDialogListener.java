/*
 * Dialog button listener that, on any button click, calls AppLinks.openStore with the activity and
 * app ID captured at construction; the dialog and button index are ignored.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import app.info.AppLinks;

public final class OpenStoreDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String appId;

    public OpenStoreDialogListener(final Activity activity, final String appId) {
        this.activity = activity;
        this.appId = appId;

    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        AppLinks.openStore(activity, appId);
    }
}
