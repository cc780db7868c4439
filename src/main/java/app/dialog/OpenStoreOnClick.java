/*
 * View click counterpart of OpenStoreDialogListener: any click on the view calls
 * AppLinks.openStore with the stored activity and app ID.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import app.info.AppLinks;

public final class OpenStoreOnClick implements View.OnClickListener {
    public final Activity activity;
    public final String appId;

    public OpenStoreOnClick(final Activity activity, final String appId) {
        this.activity = activity;
        this.appId = appId;

    }

    @Override
    public void onClick(final View v) {
        AppLinks.openStore(activity, appId);
    }
}
