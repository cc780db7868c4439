/*
 * Posts one analytics event as a JSON object of flat string fields. The fields are the device's
 * Android ID as uuid, the country, the action and the names taken from IaaParams.
 */
package app.iaa

import android.content.Context
import android.provider.Settings
import android.util.Log
import app.info.AppLinks
import app.network.ActionLogError
import app.network.ActionLogResponse
import app.network.CommonLibEndpoint
import app.network.JsonBodyRequest
import app.network.RequestQueueHolder
import org.json.JSONObject
import java.util.HashMap

object ActionLogUtil {

    fun logAction(context: Context, action: String, actionLogParameters: IaaParams) {
        val params = HashMap<String, String>()

        val uuid: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        params["uuid"] = uuid
        val country = AppLinks.detectCountryCode(context)
        params["country"] = country
        params["action"] = action
        params["iaaName"] = actionLogParameters.name
        params["appFrom"] = actionLogParameters.appFrom
        params["appTo"] = actionLogParameters.appTo
        // IaaParams gives an empty string for a missing key, so variantName is sent only when the
        // source JSON had a non-empty value.
        if (actionLogParameters.variantName.isNotEmpty()) {
            params["variantName"] = actionLogParameters.variantName
        }
        Log.d("ImageIaaActionLogUtil", params.toString())
        // The cast selects JSONObject's Map constructor, and JsonBodyRequest then sends the object
        // as a UTF-8 POST body.
        val jsonObjectRequest = JsonBodyRequest(
            JSONObject(params as Map<*, *>),
            CommonLibEndpoint.resolve("https://api.example/prod/iaastatistics/actionlog"),
            ActionLogResponse.INSTANCE,
            ActionLogError.INSTANCE
        )
        RequestQueueHolder.getInstance(context).add(jsonObjectRequest)
    }

}
