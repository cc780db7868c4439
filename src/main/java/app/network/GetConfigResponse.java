/*
 * Handles a config reply by choosing between a forced update, an optional update or none, then
 * storing or clearing the rate-app counters. The GetConfigApi it is built with supplies, through
 * its listener, a TaskArgs holding the activity and the ConfigState. That state gates both halves:
 * isReady for the update dialogs and isLoaded for the counters. Every JSON key and preference key
 * name is read from the activity's string resources, and a null reply does nothing at all.
 */
package app.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import app.info.ConfigCallback;
import app.dialog.NoOpDialogClickListener;
import app.dialog.NoOpDialogListener;
import app.dialog.OpenStoreDialogListener;
import app.dialog.OpenStoreOnClick;
import app.dialog.UpdateDecision;
import app.state.ConfigState;
import app.state.TaskArgs;

import com.android.volley.Response;

import free.solitaire.card.games.jp.R;

import org.json.JSONObject;

public final class GetConfigResponse implements Response.Listener<JSONObject> {
    public final GetConfigApi task;

    public GetConfigResponse(GetConfigApi task) {
        this.task = task;
    }

    @Override
    public final void onResponse(final JSONObject jsonObject) {
        final String TAG = "GetConfigTask";
        Log.d(TAG, "Get Config: response = " + jsonObject);
        // Assumes the request was started with a TaskArgs listener; any other listener type throws
        // ClassCastException here.
        final TaskArgs args = (TaskArgs) task.listener;
        final Activity activity = args.activity;
        final ConfigState options = args.options;
        if (jsonObject != null) {
            if (options.isReady()) {
                final ConfigCallback configCallback = options.getSettings();
                // Missing version keys read as 0 and missing app ids as "", so with an installed
                // version code of 1 or more an absent key never triggers a dialog.
                int forcedUpdateVersion = jsonObject.optInt(activity.getString(R.string.sys_info_forcedUpdateVersion), 0);
                int optionalUpdateVersion = jsonObject.optInt(activity.getString(R.string.sys_info_optionalUpdateVersion), 0);
                final String forcedUpdateAppId = jsonObject.optString(activity.getString(R.string.sys_info_forcedUpdateAppId), "");
                final String optionalUpdateAppId = jsonObject.optString(activity.getString(R.string.sys_info_optionalUpdateAppId), "");
                int versionCode;
                try {
                    final PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    if (Build.VERSION.SDK_INT >= 28) {
                        // The int cast keeps the low 32 bits of the long code, which hold the
                        // versionCode part.
                        versionCode = (int)packageInfo.getLongVersionCode();
                    }
                    else {
                        versionCode = packageInfo.versionCode;
                    }
                }
                catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                    // Unknown installed version: treat it as the newest one
                    versionCode = Integer.MAX_VALUE;
                }
                // An installed version at or below the server threshold means an update: installed
                // 12 with forced 12 gives forced, with forced 11 it does not. Forced wins when
                // both thresholds match.
                final int forced = (versionCode <= forcedUpdateVersion) ? 1 : 0;
                final int optional = (versionCode <= optionalUpdateVersion) ? 1 : 0;
                UpdateDecision updateDecision;
                if (forced != 0) {
                    updateDecision = new UpdateDecision.ForcedUpdate(forcedUpdateAppId);
                }
                else if (optional != 0) {
                    updateDecision = new UpdateDecision.OptionalUpdate(optionalUpdateAppId);
                }
                else {
                    updateDecision = UpdateDecision.NoUpdate.INSTANCE;
                }
                // No dialog appears and the callback is not called for NoUpdate or while the
                // activity is finishing.
                if (updateDecision instanceof UpdateDecision.ForcedUpdate) {
                    final String url = ((UpdateDecision.ForcedUpdate)updateDecision).url;
                    if (!activity.isFinishing()) {
                        try {
                            // The dialog cannot be dismissed with back or an outside touch, and
                            // the builder's positive listener does nothing.
                            AlertDialog alertDialog = new AlertDialog.Builder(activity).setCancelable(false).setMessage(R.string.commonlib_forced_update_text).setPositiveButton(R.string.commonlib_ok, NoOpDialogClickListener.instance).create();
                            alertDialog.show();
                            // getButton returns the button only after show(), so this must follow
                            // it; a listener set straight on the button replaces the dialog's own
                            // handler, so tapping OK opens the store without dismissing and the
                            // user stays blocked.
                            alertDialog.getButton(-1).setOnClickListener(new OpenStoreOnClick(activity, url));
                            // A forced update is reported as failure; if show() throws, the catch
                            // skips this call.
                            if (configCallback != null) {
                                configCallback.onFailure();
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                else if (updateDecision instanceof UpdateDecision.OptionalUpdate) {
                    final String url = ((UpdateDecision.OptionalUpdate)updateDecision).url;
                    if (!activity.isFinishing()) {
                        try {
                            // Here the store opens through the dialog listener, so either button
                            // closes the dialog; reaching the callback line counts as success.
                            new AlertDialog.Builder(activity).setCancelable(false).setMessage(R.string.commonlib_optional_update_text).setPositiveButton(R.string.commonlib_ok, new OpenStoreDialogListener(activity, url)).setNegativeButton(R.string.commonlib_not_now, NoOpDialogListener.instance).show();
                            if (configCallback != null) {
                                configCallback.onSuccess();
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            // Runs whether or not isReady held. Missing counter keys are stored as -1 rather than
            // skipped.
            final boolean isLoaded = options.isLoaded();
            if (isLoaded) {
                final int firstRateAppCount = jsonObject.optInt(activity.getString(R.string.sys_info_firstRateAppCount), -1);
                final int clickNoRateAppCount = jsonObject.optInt(activity.getString(R.string.sys_info_clickNoRateAppCount), -1);
                final int clickYesRateAppCount = jsonObject.optInt(activity.getString(R.string.sys_info_clickYesRateAppCount), -1);
                final SharedPreferences sharedPref = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
                sharedPref.edit().putInt(activity.getString(R.string.pref_key_FirstRateAppCounter), firstRateAppCount).putInt(activity.getString(R.string.pref_key_RetryRateAppCounterClickNo), clickNoRateAppCount).putInt(activity.getString(R.string.pref_key_RetryRateAppCounterClickYes), clickYesRateAppCount).apply();
            }
            else {
                final SharedPreferences sharedPref = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
                // When not loaded, the three counters are removed, so later reads fall back to
                // their own defaults.
                sharedPref.edit().remove(activity.getString(R.string.pref_key_FirstRateAppCounter)).remove(activity.getString(R.string.pref_key_RetryRateAppCounterClickNo)).remove(activity.getString(R.string.pref_key_RetryRateAppCounterClickYes)).apply();
            }
        }
    }
}
