/*
 * Holds an Activity and a DeepLinkWebClient and is typed as an IaaApi.Listener; its body declares
 * no methods of its own.
 */
package app.iaa;

import android.app.Activity;

import app.info.AppLinks.DeepLinkWebClient;
import app.network.IaaApi;

public final class ActivityDialogHelper implements IaaApi.Listener {
    public final Activity activity;
    public final DeepLinkWebClient listener;

    public ActivityDialogHelper(Activity activity, DeepLinkWebClient deepLinkWebClient) {
        this.activity = activity;
        this.listener = deepLinkWebClient;
    }
}
