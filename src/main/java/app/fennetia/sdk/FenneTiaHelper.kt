/*
 * Chooses the backend base URL and builds an API client, and intercepts intents that carry
 * game-center data. getRetrofit uses a client on the default URL to let ServerListFetcher load a
 * per-country server list. It saves the chosen URL and announcement URL in the
 * FenneTia_SDKSettings preferences and returns a client for that URL. handleGameCenterIntent moves
 * the token and credentials between the intent and SettingsStore and starts a background
 * zero-value revenue report. It then tells the caller whether the intent was consumed.
 */
package app.fennetia.sdk

import android.content.Context
import android.content.Intent
import android.util.Log
import app.fennetia.sdk.network.RevenueReporter
import app.fennetia.sdk.control.ServerListFetcher
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object FenneTiaHelper {

    val serverUrl: String
        get() {
            // The two literals differ, so the comparison is false and the production URL is
            // returned.
            return when ("solitaire4" == "solitaireTest") {
                true -> "https://test-api.example/test/"
                false -> "https://api.example/jp/"
            }
        }

    suspend fun getRetrofit(context: Context): ApiClient {
        if ("solitaire4" == "solitaireTest") {
            return ApiClient(context, serverUrl)
        }

        // This first client, on the default URL, is only used to fetch the server list.
        val apiClient = ApiClient(context, serverUrl)
        val retrofit = apiClient.retrofit
        val store = SettingsStore(context)
        var baseUrl: String = serverUrl
        // A URL saved by an earlier successful fetch is the fallback when the fetcher returns null
        // this time.
        if (store.getBoolean("FenneTia_SDKSettings", "HasGetServerList", false)) {
            baseUrl = store.getNonNullString("FenneTia_SDKSettings", "BaseURL", "")
        }

        ServerListFetcher.start(context, retrofit)?.let {
            val baseURLs = HashMap<String, String>()
            for (server in it.getList()!!) {
                baseURLs[server.getCountryCode()!!] = server.getBaseUrl()!!
            }
            // A country code saved earlier wins; otherwise the list's default, or else "JP", is
            // used and then persisted. Example: a list with JP→a and US→b, no saved code and
            // default "US" gives countryCode "US", so baseUrl becomes b.
            val countryCode = context.getSharedPreferences("FenneTia_SDKSettings", Context.MODE_PRIVATE).getString("CountryCode", it.getDefaultX() ?: "JP")!!
            context.getSharedPreferences("FenneTia_SDKSettings", Context.MODE_PRIVATE).edit().putString("CountryCode", countryCode).apply()

            // The code must be a key of the list; a missing key throws, as does a null list or
            // null field in the loop above.
            baseUrl = baseURLs[countryCode]!!
            store.putString("FenneTia_SDKSettings", "BaseURL", baseUrl)
            store.putString("FenneTia_SDKSettings", "AnnouncementUrl", it.getAnnouncementUrl()!!)
            store.putBoolean("FenneTia_SDKSettings", "HasGetServerList", true)
        }

        return ApiClient(context, baseUrl)
    }

    fun handleGameCenterIntent(context: Context, intent: Intent): Boolean {
        var shouldAbort = false

        val gameCenterCall = intent.getStringExtra("GameCenterCall")
        if (gameCenterCall != null) {
            val store = SettingsStore(context)
            // Empty stored credentials are removed so that hasCredentials, which only checks for
            // the keys, reports false. A null username is not "" and is left as it is.
            if (store.username == "" || store.password == "") {
                store.username = null
                store.password = null
            }

            store.token = gameCenterCall

            val gcAppInstanceId = intent.getStringExtra("gc_app_instance_id")
            if (gcAppInstanceId != null && gcAppInstanceId.isNotEmpty()) {
                store.putString("GameCenterRelated", "AppInstanceId", gcAppInstanceId)
            }

            val username = intent.getStringExtra("username")
            val password = intent.getStringExtra("password")

            // If username and password available,
            if (store.hasCredentials()) {
                // Get username and password from the prefs
                intent.putExtra("username", store.username)
                intent.putExtra("password", store.password)
            } else {
                intent.putExtra("username", "")
                intent.putExtra("password", "")
            }

            // The intent's own username and password were read before the extras were replaced,
            // and they are saved only after the intent received the previously stored pair, so the
            // caller sees the old credentials.
            if (username != null) {
                store.putString("FenneTia_UserInformation", "Username", username)
            }
            if (password != null) {
                store.putString("FenneTia_UserInformation", "Password", password)
            }

            // The client uses 5 second timeouts, and its base URL comes from a saved
            // MeasurementUrl, with the public measurement endpoint as the default.
            val retrofitProvider: retrofit2.Retrofit = Retrofit
                .Builder()
                .client(
                    OkHttpClient
                        .Builder()
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(5, TimeUnit.SECONDS)
                        .build()
                )
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .baseUrl(store.getNonNullString("FenneTia_SDKSettings", "MeasurementUrl", "https://www.google-analytics.com/mp/"))
                .build()

            // Fire-and-forget on GlobalScope: the method returns true without waiting for the
            // report or for its failure.
            GlobalScope.launch(Dispatchers.IO) {
                RevenueReporter.report(context, retrofitProvider, 0.0f)
            }

            shouldAbort = true
        }

        // This is reached only when no GameCenterCall extra was present; a request_gc_token flag
        // then puts the stored token, or "" if none, into the intent.
        if (!shouldAbort) {
            val shouldGetToken = intent.getBooleanExtra("request_gc_token", false)
            if (shouldGetToken) {
                val token = context.getSharedPreferences("GameCenterRelated", Context.MODE_PRIVATE).getString("Token", "")!!
                intent.putExtra("gc_token", token)
                Log.d("FenneTiaHelper", "Intent request gc token")
                shouldAbort = true
            }
        }

        // True means one of the two branches handled the intent here.
        return shouldAbort
    }
}
