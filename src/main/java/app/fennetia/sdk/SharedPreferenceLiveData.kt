/*
 * Binds LiveData to one preference key. It reads the value when it gains an active observer and
 * listens for changes only while active. readValue is the subclass hook. A null it returns is
 * emitted as is.
 */
package app.fennetia.sdk

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

abstract class SharedPreferenceLiveData<T>(
    val sharedPrefs: SharedPreferences,
    val key: String,
    val defaultValue: T
) : LiveData<T>() {

    /**
     * Kept in a field because SharedPreferences holds change listeners weakly.
     */
    private val listener = SharedPreferenceListener(this)

    abstract fun readValue(key: String, defaultValue: T): T?

    override fun onActive() {
        setValue(
            readValue(
                key,
                defaultValue
            )
        )
        sharedPrefs.registerOnSharedPreferenceChangeListener(listener)
    }

    /**
     * Uses setValue, so it must run on the main thread.
     */
    internal fun refresh() {
        setValue(readValue(key, defaultValue))
    }

    override fun onInactive() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
