/*
 * Reads four string fields from a JSON object, using key names taken from string resources;
 * optString gives an empty string for any absent key.
 */
package app.iaa

import android.content.Context
import free.solitaire.card.games.jp.R
import org.json.JSONObject

class IaaParams(context: Context, jsonObject: JSONObject) {

    val name: String = jsonObject.optString(context.getString(R.string.iaa_name))
    val appFrom: String = jsonObject.optString(context.getString(R.string.iaa_appFrom))
    val appTo: String = jsonObject.optString(context.getString(R.string.iaa_appTo))
    val variantName: String = jsonObject.optString(context.getString(R.string.iaa_variantName))

}
