package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.Content;
import app.info.DeepLinkWebClient;
import app.iaa.ActivityDialogHelper;
import app.iaa.App;
import app.iaa.HeaderParams;
import app.iaa.HtmlIaaDialog;
import app.iaa.IaaConfigHandler;
import app.iaa.IaaDialog;
import app.iaa.ImageIaaDialog;
import app.iaa.ImageParams;

import c.c.c.q_2;

import free.solitaire.card.games.jp.R;

import org.json.JSONObject;

public final class GetIaaInfoResponse implements q_2.b {
    public final IaaApi task;

    public GetIaaInfoResponse(IaaApi task) {
        this.task = task;
    }

    @Override
    public final void onResponse(final Object response) {
        final IaaApi task = this.task;
        final JSONObject jsonObject = (JSONObject) response;
        final String TAG = "GetIaaInfoTask";
        Log.d(TAG, "Get IAA, response = " + jsonObject);
        // The task's listener must be an ActivityDialogHelper, or this cast throws.
        final ActivityDialogHelper activityDialogHelper = (ActivityDialogHelper)task.listener;
        final Context activity = activityDialogHelper.activity;
        final DeepLinkWebClient listener = activityDialogHelper.listener;
        if (jsonObject != null) {
            final JSONObject iaaJson = jsonObject.optJSONObject(activity.getString(R.string.iaa_json_name));
            if (iaaJson != null) {
                final SharedPreferences historyPrefs = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), 0);
                final SharedPreferences.Editor historyEditor = historyPrefs.edit();
                // optString gives "" for a missing key, so an absent history still overwrites the
                // stored value.
                final String history = iaaJson.optString(activity.getString(R.string.iaa_history_json_name));
                historyEditor.putString(activity.getString(R.string.iaa_history_json_name), history);
                historyEditor.apply();
                final SharedPreferences idPrefs = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), 0);
                final SharedPreferences.Editor idEditor = idPrefs.edit();
                // A missing id is stored as -1, replacing any earlier id.
                final int iaaId = iaaJson.optInt(activity.getString(R.string.iaa_id), -1);
                idEditor.putInt(activity.getString(R.string.pref_key_IAA_id), iaaId);
                idEditor.apply();
                final SharedPreferences typePrefs = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), 0);
                final SharedPreferences.Editor typeEditor = typePrefs.edit();
                final String iaaType = iaaJson.optString(activity.getString(R.string.iaa_type));
                // Only promotion-type IAAs record the current run count (0 if never stored) and
                // the time of this response.
                if (activity.getString(R.string.iaa_type_promotion).equals(iaaType)) {
                    final long currentTimeMillis = System.currentTimeMillis();
                    typeEditor.putInt(activity.getString(R.string.pref_key_Last_IAA_Run_Count), typePrefs.getInt(activity.getString(R.string.pref_key_Run_Count), 0));
                    typeEditor.putLong(activity.getString(R.string.pref_key_Last_IAA_Time), currentTimeMillis);
                }
                typeEditor.apply();
                final IaaConfigHandler iaaConfigHandler = new IaaConfigHandler();
                final IaaDialog.IaaConfig iaaConfig = iaaConfigHandler.parse(activity, iaaJson);
                j.g_2 dialogAndContent = null;
                if (iaaConfig != null) {
                    // Id and type are read again from the same JSON and end up in the content
                    // object.
                    final int id = iaaJson.optInt(activity.getString(R.string.iaa_id), -1);
                    final String type = iaaJson.optString(activity.getString(R.string.iaa_type));
                    if (iaaConfig instanceof ImageParams) {
                        final IaaDialog imageDialog = new ImageIaaDialog((ImageParams)iaaConfig);
                        dialogAndContent = new j.g_2<>(imageDialog, new IaaConfigHandler.IaaContent.SimpleContent(id, type));
                    }
                    else if (iaaConfig instanceof HeaderParams) {
                        final IaaDialog htmlDialog = new HtmlIaaDialog((HeaderParams)iaaConfig);
                        final String url = ((HeaderParams)iaaConfig).url;
                        final String title = ((HeaderParams)iaaConfig).title;
                        dialogAndContent = new j.g_2<>(htmlDialog, new IaaConfigHandler.IaaContent.HtmlContent(id, url, title, type));
                    }
                }
                // An unparsable config or an unsupported subtype still produces a pair.
                // App.currentDialog is then set to null and the listener gets null content, so
                // earlier values never survive.
                if (dialogAndContent == null) {
                    dialogAndContent = new j.g_2<>(null, null);
                }
                final IaaDialog iaaDialog = (IaaDialog)dialogAndContent.b;
                final Content content = (Content)dialogAndContent.c;
                App.currentDialog = iaaDialog;
                if (listener != null) {
                    listener.setListener(content);
                }
                if (iaaDialog == null) {
                    Log.e("IaaManager", "handleIaa without valid iaa parameters, jsonObject = " + iaaJson);
                }
            }
            // When the setting IAA is absent, the id is reset to -1 and url and title to null.
            // When it is present but unparsable or unsupported, the stored values are left as they
            // were.
            final JSONObject settingIaaJson = jsonObject.optJSONObject(activity.getString(R.string.setting_iaa_json_name));
            if (settingIaaJson == null) {
                final SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), 0);
                sharedPreferences.edit().putInt(activity.getString(R.string.pref_key_setting_iaa_id), -1).putString(activity.getString(R.string.pref_key_setting_iaa_url), (String)null).putString(activity.getString(R.string.pref_key_setting_iaa_title), (String)null).apply();
            }
            else {
                final IaaConfigHandler settingConfigHandler = new IaaConfigHandler();
                final IaaDialog.IaaConfig settingConfig = settingConfigHandler.parse(activity, settingIaaJson);
                if (settingConfig != null) {
                    final SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), 0);
                    final int settingId = settingIaaJson.optInt(activity.getString(R.string.iaa_id), -1);
                    final String title = settingIaaJson.optString(activity.getString(R.string.iaa_title));
                    // Pair of (is image IAA, url); left null for unsupported configs
                    j.g_2 imageAndUrl = null;
                    if (settingConfig instanceof ImageParams) {
                        // Image IAAs carry no url, so the stored setting url becomes null.
                        imageAndUrl = new j.g_2<>(Boolean.TRUE, null);
                    }
                    else if (settingConfig instanceof HeaderParams) {
                        imageAndUrl = new j.g_2<>(Boolean.FALSE, ((HeaderParams)settingConfig).url);
                    }
                    if (imageAndUrl != null) {
                        final boolean isImage = (Boolean) imageAndUrl.b;
                        final String url = (String) imageAndUrl.c;
                        // The config writes its own prefs first, then id, type flag, url and title
                        // are written in a separate apply.
                        settingConfig.savePrefs(activity, sharedPreferences);
                        final SharedPreferences settingPrefs = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), 0);
                        settingPrefs.edit().putInt(activity.getString(R.string.pref_key_setting_iaa_id), settingId).putBoolean(activity.getString(R.string.pref_key_IsImageIaa), isImage).putString(activity.getString(R.string.pref_key_setting_iaa_url), url).putString(activity.getString(R.string.pref_key_setting_iaa_title), title).apply();
                    }
                }
            }
            // has() means the key counts whenever it is present. optString turns a non-string
            // value into text, and an absent key keeps the old stored list.
            if (jsonObject.has(activity.getString(R.string.need_check_install_apps))) {
                final String appIds = jsonObject.optString(activity.getString(R.string.need_check_install_apps));
                final SharedPreferences installAppsPrefs = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), 0);
                final SharedPreferences.Editor installAppsEditor = installAppsPrefs.edit();
                installAppsEditor.putString(activity.getResources().getString(R.string.iaa_app_ids), appIds);
                installAppsEditor.apply();
            }
        }
    }
}
