/*
 * Holds the settings for an image dialog and writes them, together with the linked IaaParams, into
 * shared preferences under keys defined in resources. Code that reads these preferences must use
 * the same resource keys to get the values back.
 */
package app.iaa

import android.content.Context
import android.content.SharedPreferences
import free.solitaire.card.games.jp.R

class ImageIaaConfig(
    val imageUrl: String,
    val acceptBtnText: String,
    val acceptBtnTextColor: String,
    val acceptBtnBgColor: String,
    val cancelBtnTextColor: String,
    val cancelBtnBgColor: String,
    val marketUrl: String,
    val acceptBtnTextStyle: String?,
    val acceptBtnTextSize: Int,
    val minDisplayDuration: Int,
    val autoRedirect: Boolean,
    val iaaParams: IaaParams
) : IaaDialogHandler.PrefsWriter {

    /**
     * Two separate edits are applied here, and each one commits as a whole, so a reader between
     * them can see new dialog settings alongside old IaaParams values.
     */
    override fun savePrefs(context: Context, sharedPref: SharedPreferences) {
        // A null acceptBtnTextStyle removes its key, because putString with null acts as a remove.
        sharedPref.edit()
            .putString(context.getString(R.string.pref_key_imageUrl), imageUrl)
            .putString(context.getString(R.string.pref_key_acceptBtnText), acceptBtnText)
            .putString(context.getString(R.string.pref_key_acceptBtnBgColor), acceptBtnBgColor)
            .putString(context.getString(R.string.pref_key_acceptBtnTextColor), acceptBtnTextColor)
            .putString(context.getString(R.string.pref_key_cancelBtnTextColor), cancelBtnTextColor)
            .putString(context.getString(R.string.pref_key_cancelBtnBgColor), cancelBtnBgColor)
            .putString(context.getString(R.string.pref_key_marketUrl), marketUrl)
            .putString(context.getString(R.string.pref_key_acceptBtnTextStyle), acceptBtnTextStyle)
            .putInt(context.getString(R.string.pref_key_acceptBtnTextSize), acceptBtnTextSize)
            .putInt(
                context.getString(R.string.pref_key_iaa_minDisplayDuration),
                minDisplayDuration
            )
            .putBoolean(context.getString(R.string.pref_key_iaa_autoRedirect), autoRedirect)
            .apply()
        // Empty IaaParams fields are stored as empty strings rather than removed.
        with(iaaParams) {
            sharedPref.edit()
                .putString(context.getString(R.string.pref_key_iaaName), name)
                .putString(context.getString(R.string.pref_key_appFrom), appFrom)
                .putString(context.getString(R.string.pref_key_appTo), appTo)
                .putString(context.getString(R.string.pref_key_variantName), variantName)
                .apply()
        }
    }
}
