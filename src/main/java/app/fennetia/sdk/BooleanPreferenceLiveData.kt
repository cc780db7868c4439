/*
 * Exposes one boolean preference as LiveData and falls back to the given default when the key is
 * absent.
 */
package app.fennetia.sdk

import android.content.SharedPreferences

class BooleanPreferenceLiveData(
    sharedPrefs: SharedPreferences,
    key: String,
    defaultValue: Boolean
) : SharedPreferenceLiveData<Boolean>(sharedPrefs, key, defaultValue) {

    override fun readValue(key: String, defaultValue: Boolean): Boolean {
        return sharedPrefs.getBoolean(key, defaultValue)
    }

}
