/*
 * Moves every supported entry of the activity's own preferences into LocalDatabase.prefs and
 * clears the old file. It then stores a first-open time and logs first-open events if none exists,
 * sets the guide flags, and appends a timer-history entry.
 */
package app.calvenex.coroutines

import android.os.Bundle
import android.util.Log
import com.galrafen.calvenex.app.db.LocalDatabase
import com.galrafen.calvenex.app.ui.activities.MainActivity

class MigrateLegacyPrefsCoroutine(private val activity: MainActivity) {
  suspend operator fun invoke() {
    val saved  = activity.getPreferences(0)
    val edit = LocalDatabase.prefs.edit()
    saved.all.forEach { (key, value) ->
      Log.i(activity.logTag, "migrate $key")
      // Only Boolean, Int, Long and String values are copied, so Float or string-set entries are
      // lost when the old file is cleared.
      when (value) {
        is Boolean -> edit.putBoolean(key, value)
        is Int     -> edit.putInt(key, value)
        is Long    -> edit.putLong(key, value)
        is String  -> edit.putString(key, value)
      }
    }
    edit.apply()
    saved.edit().apply {
      clear()
      apply()
    }

    val database = LocalDatabase
    if (database.prefs.getLong("firstOpenTime", 0L) == 0L) {
      val firstOpenTime = System.currentTimeMillis()
      database.prefs.edit().apply {
        putLong("firstOpenTime", firstOpenTime)
        apply()
      }

      // track "first_open" event
      activity.firebaseAnalytics.logEvent("first_open", Bundle())
      activity.firebaseAnalytics.logEvent("first_open_event", Bundle())
    }

    val timerHistories = database.timerHistory
    if (timerHistories.isNotEmpty()) {
      database.prefs.edit().putBoolean("guideFinished", true).apply()
    }

    // The freeze state is emitted only on a run that finds the entry-guide flag unset.
    if (!database.prefs.getBoolean("entryGuideFinished", false)) {
      database.prefs.edit().putBoolean("entryGuideFinished", true).apply()
      activity.freezeState.emit(true)
    }

    LocalDatabase.appendTimerHistory("A")
  }
}
