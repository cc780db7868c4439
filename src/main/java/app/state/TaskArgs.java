/*
 * Carries the activity and config state a config reply needs; GetConfigResponse casts the
 * request's listener to this type.
 */
package app.state;

import android.app.Activity;

import app.network.GetConfigApi;

public final class TaskArgs implements GetConfigApi.Listener {
    public final Activity activity;
    public final ConfigState options;

    public TaskArgs(Activity activity, ConfigState options) {
        this.activity = activity;
        this.options = options;
    }
}
