/*
 * Turns one JSON object into either an image dialog config or a header config, and reads every key
 * name from string resources. The image form is tried first and needs seven non-blank string
 * fields. If any of them is blank or absent, the parser tries a title-and-url form instead, and
 * returns null when neither fits. Optional colors and text style stay null when their key is
 * absent, which keeps "not set" apart from an empty string.
 */
package app.iaa

import android.content.Context
import app.info.Typed
import free.solitaire.card.games.jp.R
import org.json.JSONObject

class IaaConfigParser {

	/**
	 * The kind argument is fixed by the subclass: 1 for SimpleIaaType and 2 for DetailedIaaType,
	 * which also has two optional values.
	 */
	sealed class IaaType(id: Int, firstValue: String?, secondValue: String?, override val type: String, kind: Int) : Typed {
		class SimpleIaaType(id: Int, type: String) : IaaType(id, null, null, type, 1) {}
		class DetailedIaaType(id: Int, firstValue: String?, secondValue: String?, type: String) : IaaType(id, firstValue, secondValue, type, 2) {
		}
	}

	fun parse(context: Context, jsonObject: JSONObject): IaaDialogHandler.PrefsWriter? {
		val imageUrl = jsonObject.optString(context.getString(R.string.iaa_image_url))
		val acceptBtnText = jsonObject.optString(context.getString(R.string.iaa_acceptBtnText))
		val acceptBtnTextColor = jsonObject.optString(context.getString(R.string.iaa_acceptBtnTextColor))
		val acceptBtnBgColor = jsonObject.optString(context.getString(R.string.iaa_acceptBtnBgColor))
		val cancelBtnTextColor = jsonObject.optString(context.getString(R.string.iaa_cancelBtnTextColor))
		val cancelBtnBgColor = jsonObject.optString(context.getString(R.string.iaa_cancelBtnBgColor))
		val marketUrl = jsonObject.optString(context.getString(R.string.iaa_marketUrl))

		// optString gives "" for an absent key, and trim { it <= ' ' } strips spaces and control
		// characters, so a whitespace-only value counts as missing.
		if (imageUrl.trim { it <= ' ' }.isNotEmpty()
				&& acceptBtnText.trim { it <= ' ' }.isNotEmpty()
				&& acceptBtnTextColor.trim { it <= ' ' }.isNotEmpty()
				&& acceptBtnBgColor.trim { it <= ' ' }.isNotEmpty()
				&& cancelBtnTextColor.trim { it <= ' ' }.isNotEmpty()
				&& cancelBtnBgColor.trim { it <= ' ' }.isNotEmpty()
				&& marketUrl.trim { it <= ' ' }.isNotEmpty()) {

			val textStyleKey= context.getString(R.string.iaa_acceptBtnTextStyle)
			val acceptBtnTextStyle = if(jsonObject.has(textStyleKey)) jsonObject.optString(textStyleKey) else null
			// A size of 0 keeps the layout's own text size. A minDisplayDuration of -1 means no
			// countdown, which ImageLoadCallback checks for.
			val acceptBtnTextSize = jsonObject.optInt(context.getString(R.string.iaa_acceptBtnTextSize), 0)
			val minDisplayDuration = jsonObject.optInt(context.getString(R.string.iaa_minDisplayDuration), -1)

			val autoRedirect = jsonObject.optBoolean(context.getString(R.string.iaa_autoRedirect), false)

			val params = IaaParams(context, jsonObject)
			return ImageIaaConfig(imageUrl, acceptBtnText, acceptBtnTextColor, acceptBtnBgColor, cancelBtnTextColor, cancelBtnBgColor, marketUrl, acceptBtnTextStyle, acceptBtnTextSize, minDisplayDuration, autoRedirect, params)
		}

		val settingIaaTitle = jsonObject.optString(context.getString(R.string.iaa_title))
		if(settingIaaTitle.trim { it <= ' ' }.isNotEmpty()){
			// The url is trimmed before the check and returned trimmed, while the title is
			// returned as read.
			val url = jsonObject.optString(context.getString((R.string.iaa_url))).trim { it <= ' ' }
			if(url.isNotEmpty()){
				val headerTextColorKey = context.getString(R.string.iaa_headerTextColor)
				val headerTextColor = if(jsonObject.has(headerTextColorKey)) jsonObject.optString(headerTextColorKey) else null

				val headerBgColorKey = context.getString(R.string.iaa_headerBgColor)
				val headerBgColor = if(jsonObject.has(headerBgColorKey)) jsonObject.optString(headerBgColorKey) else null

				val closeBtnColorKey = context.getString(R.string.iaa_headerCloseBtnColor)
				val closeBtnColor = if(jsonObject.has(closeBtnColorKey)) jsonObject.optString(closeBtnColorKey) else null


				return HeaderParams(url, settingIaaTitle, headerTextColor, headerBgColor, closeBtnColor)
			}
		}


		return null
	}
}
