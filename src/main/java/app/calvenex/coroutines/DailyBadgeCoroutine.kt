/*
 * Sets the displayRankBadge flag when this record's calendar day, in GMT+9, differs from the
 * stored last game date; it never clears the flag.
 */
package app.calvenex.coroutines

import androidx.core.content.edit
import app.firebase.game.DbGameInfo
import com.galrafen.calvenex.app.db.LocalDatabase
import kotlinx.coroutines.Deferred
import java.util.Calendar
import java.util.TimeZone

internal suspend fun dailyBadgeCoroutine(
    timeFlow: Deferred<Long>,
    gameRecord: DbGameInfo
) {
    // Dates are compared in Japan time (GMT+9)
    val factGameDate = Calendar.getInstance(TimeZone.getTimeZone("GMT+9"))
    val expectGameDate = factGameDate.apply {
        // apply changes factGameDate itself, so both names share one Calendar; a missing last date
        // falls back to epoch 0, so any present-day record sets the badge.
        timeInMillis = LocalDatabase.getLastGameDate(timeFlow.await()) ?: 0L
    }

    val todayGameDate = Calendar.getInstance(TimeZone.getTimeZone("GMT+9")).apply {
        timeInMillis = gameRecord.date
    }

    if (
        expectGameDate[Calendar.DAY_OF_YEAR] != todayGameDate[Calendar.DAY_OF_YEAR] ||
        expectGameDate[Calendar.YEAR] != todayGameDate[Calendar.YEAR]
    ) {
        LocalDatabase.prefs.edit { putBoolean("displayRankBadge", true) }
    }
}
