/*
 * Gathers stored counters, timestamps, history and app info into one JSON object of request
 * parameters. It also matches a stored list of package ids against the process names of installed
 * launcher activities and reports only the ids that match.
 */
package app.iaa

import android.content.Context
import android.content.Intent
import app.info.AppInfo
import free.solitaire.card.games.jp.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object IaaParamsBuilder {

	fun buildParams(context: Context, fewIaa: Boolean, extra: JSONObject?): JSONObject {
		val main = context.getSharedPreferences(context.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE)

		val popupText = main.getString(context.getString(R.string.iaa_history_json_name), "")
		val lastIAATime = main.getLong(context.getString(R.string.pref_key_Last_IAA_Time), 0)
		val settingIaaId = main.getInt(context.getString(R.string.pref_key_setting_iaa_id), -1)
		val appIdNames = JSONArray()
		val json = main.getString(context.getString(R.string.iaa_app_ids), "[]")
		val installedTime = main.getLong(context.getString(R.string.pref_key_Installed_Time), -1)

		var needCheckInstallApps: JSONArray? = null

		val mainIntent = Intent(Intent.ACTION_MAIN, null)
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)

		try {
			// If the stored text is not a JSON array, this throws and needCheckInstallApps stays
			// null, so needCheckInstallAppsSize is left out and installedApps stays empty.
			needCheckInstallApps = JSONArray(json)


			val apps = context.packageManager.queryIntentActivities(mainIntent, 0)

			val size = needCheckInstallApps.length()
			if (size > 0) {
				for (i in 0 until size) {
					for (app in apps) {
						val appId = app.activityInfo.processName
						// The break stops the inner loop at the first match, so an id is added
						// once even when its app has several launcher activities.
						if (needCheckInstallApps.getString(i) == appId) {
							appIdNames.put(appId)
							break
						}
					}
				}
			}
		} catch (e: JSONException) {
			e.printStackTrace()

		}

		val runCount = main.getInt(context.getString(R.string.pref_key_Run_Count), 0)
		val lastIAARunCount = main.getInt(context.getString(R.string.pref_key_Last_IAA_Run_Count), 0)

		val map = AppInfo.getAppInfo(context).toMutableMap()

		map["lastIAATime"] = lastIAATime
		map["fewIAA"] = fewIaa
		map["installedApps"] = appIdNames
		map["installedTime"] = installedTime

		if (needCheckInstallApps != null) {
			map["needCheckInstallAppsSize"] = needCheckInstallApps.length()
		}

		map[context.getString(R.string.iaa_history_json_name)] = popupText
		map["runCount"] = runCount
		map["lastIAARunCount"] = lastIAARunCount


		if (extra != null) {
			map["extra"] = extra.toString()
		}


		// The stored default of -1 means no id was saved, and in that case the key is omitted.
		if (settingIaaId >= 0) {

			map["settingIaaId"] = settingIaaId
		}


		return JSONObject(map)
	}
}
