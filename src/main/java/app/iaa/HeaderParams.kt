/*
 * Holds the URL, title and header, text and close-button color strings for an HTML dialog, and can
 * save the three colors to shared preferences.
 */
package app.iaa

import android.content.Context
import android.content.SharedPreferences
import free.solitaire.card.games.jp.R

class HeaderParams(val url: String?, val title: String?, val headerTextColor: String?, val headerBgColor: String?, val closeBtnColor: String?): IaaDialogHandler.PrefsWriter {
    override fun savePrefs(activity: Context, sharedPref: SharedPreferences) {
        // apply() writes in the background, and putString with a null color removes that key.
        sharedPref.edit()
            .putString(activity.getString(R.string.pref_key_headerTextColor), headerTextColor)
            .putString(activity.getString(R.string.pref_key_headerBgColor), headerBgColor)
            .putString(activity.getString(R.string.pref_key_headerCloseBtnColor), closeBtnColor)
            .apply()
    }
}
