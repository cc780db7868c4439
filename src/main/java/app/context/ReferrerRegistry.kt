/*
 * Stores the install referrer outcome in shared preferences and sends a one-time registration
 * POST. The POST is built from app info, a retry counter, the install time and the stored referrer
 * string. saveReferrer should run before register, because register reads back the string that
 * saveReferrer writes. The in-memory registered flag lets only the first register call in a
 * process build a request.
 */
package app.context

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.util.Log
import app.info.AppInfo
import app.network.RegisterApi
import app.network.RegisterError
import app.network.RegisterResponse
import app.network.RequestQueueHolder
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import free.solitaire.card.games.jp.R
import org.json.JSONException
import org.json.JSONObject

object ReferrerRegistry {

    /**
     * Held only in memory, so it resets when the process restarts.
     */
    var registered = false

    fun saveReferrer(context: Context, referrer: String, success: Boolean) {
        context.getSharedPreferences(context.getString(R.string.lib_shared_pref_name), MODE_PRIVATE)
            .edit()
            .putString(context.getString(R.string.pref_key_UTM_String), referrer)
            .putBoolean(context.getString(R.string.pref_key_IsPrefReferrerFetchedSuccessfully), success)
            .apply()
    }

    fun register(context: Context, utmFrom: String) {

        if (registered) {
            return
        }

        // Set before the request is built, so later calls return early even if this request fails.
        registered = true
        Log.d("CommonLib", "Register utmFrom = $utmFrom")
        val listener = ContextHolder(context);
        val prefs = context.getSharedPreferences(context.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE)
        // The value sent is the count before this call: a first call sends 0 and stores 1.
        val retryTime = prefs.getInt(context.getString(R.string.pref_key_retryTime), 0)

        prefs.edit().putInt(context.getString(R.string.pref_key_retryTime), retryTime + 1).apply()

        val requestBody = JSONObject(AppInfo.getAppInfo(context))

        // -1 marks a missing install time, and in that case the current time is sent instead.
        val installedTime = context.getSharedPreferences(context.getString(R.string.lib_shared_pref_name), MODE_PRIVATE)
            .getLong(context.getString(R.string.pref_key_Installed_Time), -1)
            .takeIf { it != -1L }
            ?: System.currentTimeMillis()

        // Holds an error cause instead of a referrer when saveReferrer ran with success false; if
        // the key is absent the field is left out.
        val utmString = context.getSharedPreferences(context.getString(R.string.lib_shared_pref_name), MODE_PRIVATE)
            .getString(context.getString(R.string.pref_key_UTM_String), null)

        // If any put throws, the fields after it are skipped but the request is still queued.
        try {
            requestBody.put("utmFrom", utmFrom)
            requestBody.put("retryTime", retryTime)
            requestBody.put("installedTime", installedTime)
            if (utmString != null) {
                requestBody.put("utmString", utmString)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.d("CommonLib", "Register: requestBody = $requestBody")
        val registerApi = RegisterApi(listener)
        val jsonObjectRequest = JsonObjectRequest(
            Request.Method.POST,
            registerApi.url,
            requestBody,
            RegisterResponse(registerApi),
            RegisterError.INSTANCE
        )
        RequestQueueHolder.getInstance(context).add(jsonObjectRequest)
    }

}
