/*
 * Applies an IAA reply in three independent parts: the main IAA object, the settings IAA object
 * and the list of app ids to check. The main part records history, id and, for promotions, the run
 * count and time, then builds an image or HTML dialog, publishes it through the static
 * IaaDialogHolder and hands the matching content to the helper's listener. The settings part
 * stores its config with id, url, title and image flag, or clears them when absent. All values go
 * into one private preferences file named by a string resource.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.info.Typed;
import app.info.AppLinks.DeepLinkWebClient;
import app.iaa.ActivityDialogHelper;
import app.iaa.IaaDialogHolder;
import app.iaa.HeaderParams;
import app.iaa.HtmlIaaDialog;
import app.iaa.IaaConfigParser;
import app.iaa.IaaDialogHandler;
import app.iaa.ImageIaaDialog;
import app.iaa.ImageIaaConfig;

import com.android.volley.Response;

import kotlin.Pair;

import free.solitaire.card.games.jp.R;

import org.json.JSONObject;

public final class GetIaaInfoResponse implements Response.Listener<JSONObject> {
    public final IaaApi task;

    public GetIaaInfoResponse(IaaApi task) {
        this.task = task;
    }

    @Override
    public final void onResponse(final JSONObject jsonObject) {
        final String TAG = "GetIaaInfoTask";
        Log.d(TAG, "Get IAA, response = " + jsonObject);
        // Assumes the request was started with an ActivityDialogHelper; another listener type
        // throws ClassCastException here. The helper's listener may be null and is checked below.
        final ActivityDialogHelper activityDialogHelper = (ActivityDialogHelper)task.listener;
        final Context activity = activityDialogHelper.activity;
        final DeepLinkWebClient listener = activityDialogHelper.listener;
        // A null reply leaves every stored value and the held dialog untouched.
        if (jsonObject != null) {
            final JSONObject iaaJson = jsonObject.optJSONObject(activity.getString(R.string.iaa_json_name));
            // Without the main IAA object this block is skipped, so IaaDialogHolder and the
            // listener keep what an earlier reply set.
            if (iaaJson != null) {
                final SharedPreferences historyPrefs = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
                final SharedPreferences.Editor historyEditor = historyPrefs.edit();
                // optString without a fallback yields "" for a missing key, so an absent history
                // overwrites the stored one with an empty string.
                final String history = iaaJson.optString(activity.getString(R.string.iaa_history_json_name));
                historyEditor.putString(activity.getString(R.string.iaa_history_json_name), history);
                historyEditor.apply();
                // Each step opens its own editor on the same named preferences file and applies
                // it, so the writes land in this order.
                final SharedPreferences idPrefs = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
                final SharedPreferences.Editor idEditor = idPrefs.edit();
                // A missing id is stored as -1.
                final int iaaId = iaaJson.optInt(activity.getString(R.string.iaa_id), -1);
                idEditor.putInt(activity.getString(R.string.pref_key_IAA_id), iaaId);
                idEditor.apply();
                final SharedPreferences typePrefs = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
                final SharedPreferences.Editor typeEditor = typePrefs.edit();
                final String iaaType = iaaJson.optString(activity.getString(R.string.iaa_type));
                // Only the promotion type snapshots the current run count (0 if never stored) and
                // the wall-clock time; other types apply an empty editor.
                if (activity.getString(R.string.iaa_type_promotion).equals(iaaType)) {
                    final long currentTimeMillis = System.currentTimeMillis();
                    typeEditor.putInt(activity.getString(R.string.pref_key_Last_IAA_Run_Count), typePrefs.getInt(activity.getString(R.string.pref_key_Run_Count), 0));
                    typeEditor.putLong(activity.getString(R.string.pref_key_Last_IAA_Time), currentTimeMillis);
                }
                typeEditor.apply();
                final IaaConfigParser iaaConfigHandler = new IaaConfigParser();
                // parse yields null for configs it cannot read; only ImageIaaConfig and
                // HeaderParams results become dialogs.
                final IaaDialogHandler.PrefsWriter iaaConfig = iaaConfigHandler.parse(activity, iaaJson);
                Pair dialogAndContent = null;
                if (iaaConfig != null) {
                    // Re-read with the same defaults as above, so the content's id and type match
                    // the stored values.
                    final int id = iaaJson.optInt(activity.getString(R.string.iaa_id), -1);
                    final String type = iaaJson.optString(activity.getString(R.string.iaa_type));
                    if (iaaConfig instanceof ImageIaaConfig) {
                        // Image content carries only id and type; HTML content also carries the
                        // page url and title.
                        final IaaDialogHandler imageDialog = new ImageIaaDialog((ImageIaaConfig)iaaConfig);
                        dialogAndContent = new Pair<>(imageDialog, new IaaConfigParser.IaaType.SimpleIaaType(id, type));
                    }
                    else if (iaaConfig instanceof HeaderParams) {
                        final IaaDialogHandler htmlDialog = new HtmlIaaDialog((HeaderParams)iaaConfig);
                        final String url = ((HeaderParams)iaaConfig).getUrl();
                        final String title = ((HeaderParams)iaaConfig).getTitle();
                        dialogAndContent = new Pair<>(htmlDialog, new IaaConfigParser.IaaType.DetailedIaaType(id, url, title, type));
                    }
                }
                // An unparsable config or an unsupported subtype still produces a pair.
                // IaaDialogHolder.currentDialog is then set to null and the listener gets null content, so
                // earlier values never survive.
                if (dialogAndContent == null) {
                    dialogAndContent = new Pair<>(null, null);
                }
                final IaaDialogHandler iaaDialog = (IaaDialogHandler)dialogAndContent.getFirst();
                final Typed content = (Typed)dialogAndContent.getSecond();
                IaaDialogHolder.currentDialog = iaaDialog;
                if (listener != null) {
                    listener.setListener(content);
                }
                if (iaaDialog == null) {
                    // Logged under a separate tag from the rest of this handler.
                    Log.e("IaaManager", "handleIaa without valid iaa parameters, jsonObject = " + iaaJson);
                }
            }
            final JSONObject settingIaaJson = jsonObject.optJSONObject(activity.getString(R.string.setting_iaa_json_name));
            // An absent settings object sets the id to -1, and putString with null removes the url
            // and title keys; the image flag keeps its old value.
            if (settingIaaJson == null) {
                final SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
                sharedPreferences.edit().putInt(activity.getString(R.string.pref_key_setting_iaa_id), -1).putString(activity.getString(R.string.pref_key_setting_iaa_url), (String)null).putString(activity.getString(R.string.pref_key_setting_iaa_title), (String)null).apply();
            }
            else {
                final IaaConfigParser settingConfigHandler = new IaaConfigParser();
                final IaaDialogHandler.PrefsWriter settingConfig = settingConfigHandler.parse(activity, settingIaaJson);
                // If parsing fails or the subtype is unsupported, nothing is written and the
                // previous settings IAA values stay.
                if (settingConfig != null) {
                    final SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
                    final int settingId = settingIaaJson.optInt(activity.getString(R.string.iaa_id), -1);
                    // A missing title becomes "".
                    final String title = settingIaaJson.optString(activity.getString(R.string.iaa_title));
                    // Pair of (is image IAA, url); left null for unsupported configs
                    Pair imageAndUrl = null;
                    if (settingConfig instanceof ImageIaaConfig) {
                        // Image configs have no url, so the url key is removed when written below.
                        imageAndUrl = new Pair<>(Boolean.TRUE, null);
                    }
                    else if (settingConfig instanceof HeaderParams) {
                        imageAndUrl = new Pair<>(Boolean.FALSE, ((HeaderParams)settingConfig).getUrl());
                    }
                    if (imageAndUrl != null) {
                        final boolean isImage = (Boolean) imageAndUrl.getFirst();
                        final String url = (String) imageAndUrl.getSecond();
                        // The config writes its own data first; the id, image flag, url and title
                        // follow on a separate editor.
                        settingConfig.savePrefs(activity, sharedPreferences);
                        final SharedPreferences settingPrefs = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
                        settingPrefs.edit().putInt(activity.getString(R.string.pref_key_setting_iaa_id), settingId).putBoolean(activity.getString(R.string.pref_key_IsImageIaa), isImage).putString(activity.getString(R.string.pref_key_setting_iaa_url), url).putString(activity.getString(R.string.pref_key_setting_iaa_title), title).apply();
                    }
                }
            }
            // Checked with has, so an absent key keeps the stored app ids while a present one
            // overwrites them, an empty string included.
            if (jsonObject.has(activity.getString(R.string.need_check_install_apps))) {
                final String appIds = jsonObject.optString(activity.getString(R.string.need_check_install_apps));
                final SharedPreferences installAppsPrefs = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
                final SharedPreferences.Editor installAppsEditor = installAppsPrefs.edit();
                installAppsEditor.putString(activity.getResources().getString(R.string.iaa_app_ids), appIds);
                installAppsEditor.apply();
            }
        }
    }
}
