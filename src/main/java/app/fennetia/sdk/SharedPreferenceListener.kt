/*
 * Keys other than liveData.key are ignored, and the re-read itself is left to liveData.refresh.
 */
package app.fennetia.sdk

import android.content.SharedPreferences

/** Re-reads its LiveData's key whenever that key changes in the preferences file. */
class SharedPreferenceListener<T>(private val liveData: SharedPreferenceLiveData<T>) :
    SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key == liveData.key) {
            liveData.refresh()
        }
    }
}
