/*
 * Each call reads the base URL from the FenneTia_SDKSettings store, with FenneTiaHelper.serverUrl
 * passed as the default. It then sends a single HEAD request, so no body is downloaded, and
 * disconnect always runs.
 */
package app.fennetia.sdk

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable

/**
 * Run by FenneTiaApi.checkConnectivity on its executor: true when the game server at the stored
 * base URL answers at all (any HTTP status), false when it cannot be reached.
 */
class ConnectivityTask(private val api: FenneTiaApi) : Callable<Boolean> {
    override fun call(): Boolean {
        val baseUrl = SettingsStore(api.context).getNonNullString("FenneTia_SDKSettings", "BaseURL", FenneTiaHelper.serverUrl)
        return try {
            val connection = URL(baseUrl).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "HEAD"
                // getResponseCode gives -1 only for a reply that is not valid HTTP, so a 404 or
                // 500 still counts as reachable.
                connection.responseCode > 0
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            false
        }
    }
}
