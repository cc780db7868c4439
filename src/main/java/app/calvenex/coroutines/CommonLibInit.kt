/*
 * Runs startup work for the main activity: it starts install tracking with ad tracking and config
 * turned off, bumps a run counter and seeds a list of app ids in a private preferences file, then
 * posts a Volley request for dialog data. The response goes through GetIaaInfoResponse to an
 * IaaApi whose listener is an ActivityDialogHelper wrapping the local callback, so the dialog is
 * shown only after that callback's setListener fires. Nothing is awaited; the function returns as
 * soon as the request is queued.
 */
package app.calvenex.coroutines

import android.content.Context
import android.util.Log
import app.info.Typed
import app.iaa.ActivityDialogHelper
import app.iaa.IaaDialogHandler
import app.iaa.IaaDialogHolder
import app.iaa.IaaParamsBuilder
import app.info.AppLinks.DeepLinkWebClient
import app.info.InstallTracker
import app.network.GetIaaInfoError
import app.network.GetIaaInfoResponse
import app.network.IaaApi
import app.network.RequestQueueHolder
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.galrafen.calvenex.app.ui.activities.MainActivity
import free.solitaire.card.games.jp.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray

internal suspend fun MainActivity.commonLibInit() {
    InstallTracker().apply {
        adTracking = false
        configEnabled = false
        trackInstall(this@commonLibInit)
    }

    val callback: DeepLinkWebClient = object : DeepLinkWebClient() {
        override fun setListener(typedData: Typed?) {
            Log.d(logTag, "IAA loaded ${typedData?.type}")
            // Dialog work moves to the main dispatcher because it shows UI; if IaaDialogHolder has
            // no current dialog at that point, the coroutine logs and ends without showing
            // anything.
            scope.launch(Dispatchers.Main) {
                IaaDialogHolder.currentDialog?.dismissDialog()
                val iaa = IaaDialogHolder.currentDialog ?: run {
                    Log.e("IaaHolder", "show IAA is called with iaa being null")
                    return@launch
                }
                // A failing show is caught so it can't crash the activity, and the dialog is
                // dismissed instead.
                try {
                    iaa.show(this@commonLibInit, IaaDialogHandler.Options(null, false))
                } catch (e: Exception) {
                    e.printStackTrace()
                    iaa.dismissDialog()
                }
            }
        }
    }

    val libPref = getSharedPreferences(
        getString(R.string.lib_shared_pref_name),
        Context.MODE_PRIVATE
    )

    libPref.apply {
        val runCount = this.getInt(resources.getString(R.string.pref_key_Run_Count), 0)
        this.edit()
            .putInt(resources.getString(R.string.pref_key_Run_Count), runCount + 1)
            .apply()

        val isProcessInstallApps = this.getBoolean(
            resources.getString(R.string.pref_key_IsProcessInstallApps),
            false
        )

        // Runs only once: after the flag is stored as true, later edits to need_check_app_ids are
        // not copied into preferences again.
        if (!isProcessInstallApps) {
            val appIds = resources.getStringArray(R.array.need_check_app_ids).asList()
            val idsArray = JSONArray(appIds)
            this.edit().apply {
                putBoolean(resources.getString(R.string.pref_key_IsProcessInstallApps), true)
                putString(resources.getString(R.string.iaa_app_ids), idsArray.toString())
                apply()
            }
        }
    }

    // If building params throws, init quietly stops here and no request is sent.
    val params = try {
        IaaParamsBuilder.buildParams(
            context = this@commonLibInit,
            fewIaa = false,
            extra = null
        )
    } catch (e: Exception) {
        return
    }

    val api = IaaApi(listener = ActivityDialogHelper(this@commonLibInit, callback))
    val requestQueue = RequestQueueHolder.getInstance(this@commonLibInit)
    Log.d("GetIaaInfoTask", "Get IAA: requestBody = $params")
    val request = JsonObjectRequest(
        Request.Method.POST,
        api.url,
        params,
        GetIaaInfoResponse(api),
        GetIaaInfoError.INSTANCE
    )
    requestQueue.add(request)
}
