/*
 * The sum is saved before any network work, so it grows even when no report is sent or the request
 * fails. The body carries app_instance_id and an events array holding one accumulate_ad_revenue
 * event, whose params hold the total, USD and the package name.
 */
package app.fennetia.sdk.network

import android.content.Context
import android.util.Log
import app.fennetia.sdk.SettingsStore
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.awaitResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Adds an ad's revenue to GameCenterRelated/AccumulatePrice and reports the running total for the
 * game-center app's instance (GameCenterRelated/AppInstanceId) to the measurement endpoint that
 * the given Retrofit points at. Without an instance id only the total is kept.
 */
object RevenueReporter {
    private const val TAG = "RevenueReporter"

    internal interface MeasurementApi {
        @POST("collect")
        fun collect(@Body body: JsonObject): Call<Void>
    }

    suspend fun report(context: Context, retrofit: Retrofit, price: Float) {
        val store = SettingsStore(context)
        // For example, a stored total of 0.5 and a price of 0.25 give 0.75, which is both stored
        // and sent. A single ad's price is never sent on its own.
        val total = store.accumulatePrice + price
        store.accumulatePrice = total
        val instanceId = store.getString("GameCenterRelated", "AppInstanceId", "")
        if (instanceId.isEmpty()) {
            return
        }
        val params = JsonObject().apply {
            addProperty("value", total)
            addProperty("currency", "USD")
            addProperty("package_name", context.packageName)
        }
        val event = JsonObject().apply {
            addProperty("name", "accumulate_ad_revenue")
            add("params", params)
        }
        val body = JsonObject().apply {
            addProperty("app_instance_id", instanceId)
            add("events", com.google.gson.JsonArray().apply { add(event) })
        }
        try {
            // awaitResponse suspends until a response arrives and returns HTTP error statuses
            // instead of throwing them, so only failures such as network errors reach the catch.
            retrofit.create(MeasurementApi::class.java).collect(body).awaitResponse()
        } catch (e: Exception) {
            Log.e(TAG, "report failed: ${e.message}")
        }
    }
}
