/*
 * Runs a database transaction on a per-user node holding timestamp, games and streak, and writes
 * the new timestamp with prevGames added to the stored count. doTransaction records the stored
 * entry's day, taken in the game time zone, in lastDate. After a commit, onComplete compares that
 * day with the day of the committed timestamp; if they differ, it brings games back to prevGames
 * with a server-side increment. The caller then receives the final games, the streak and the
 * committed timestamp through onTransactionEnd.
 */
package app.firebase.game

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.MutableData
import com.google.firebase.database.ServerValue
import com.google.firebase.database.Transaction
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class GameTransactionHandler(
    private val prevGames: Long,
    private val newTimestamp: Long,
    private val withStreak: Boolean,
    private val onTransactionEnd: (newGames: Long, streak: Long, newTimestamp: Long) -> Unit
) : Transaction.Handler {

    /**
     * Set on every doTransaction run, so the last run decides it; with no stored node it keeps its
     * initial value, and then games already equals prevGames, so no correction is written.
     */
    private var lastDate = ""

    override fun onComplete(error: DatabaseError?, committed: Boolean, snapshot: DataSnapshot?) {
        if (snapshot != null && committed) {
            // These casts rely on doTransaction having written all three fields as Long values.
            val timestamp = snapshot.child("timestamp").value as Long
            val timeZone = GameDatabase.gameTimeZone
            val date = Calendar.getInstance()
            date.timeInMillis = timestamp
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            format.timeZone = timeZone
            val dateString = format.format(date.time)
            val games = snapshot.child("games").value as Long
            val streak = snapshot.child("streak").value as Long
            var newGames = games
            // the stored entry was from another day, so its count starts over
            if (dateString != lastDate) {
                newGames = prevGames
            }
            Log.d("GameDatabase", "transaction end $games $newGames")
            if (newGames != games) {
                // Example: stored games is 3 from an earlier day and prevGames is 1, so the
                // transaction writes 4; the day differs, so games is incremented by 1 - 4 = -3,
                // leaving 1.
                snapshot.ref.child("games").setValue(ServerValue.increment(newGames - games))
            }
            onTransactionEnd(newGames, streak, timestamp)
        }
    }

    override fun doTransaction(data: MutableData): Transaction.Result {
        var games = prevGames
        var streak = prevGames
        if (data.value != null) {
            val timestamp = data.child("timestamp").value as Long
            val timeZone = GameDatabase.gameTimeZone
            val date = Calendar.getInstance()
            date.timeInMillis = timestamp
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            format.timeZone = timeZone
            val dateString = format.format(date.time)
            lastDate = dateString
            // Unlike streak, games has no fallback, so a stored node must hold it as a Long or the
            // cast throws.
            games += data.child("games").value as Long
            if (withStreak) {
                // With withStreak the stored streak is added, and a missing or non-Long value
                // counts as 0; without it the stored streak is replaced.
                streak += data.child("streak").value as? Long ?: 0L
            }
        }
        Log.d("GameDatabase", "transaction begin $newTimestamp $games $lastDate")
        // The whole node is replaced, so any keys other than these three are dropped.
        data.setValue(mapOf("timestamp" to newTimestamp, "games" to games, "streak" to streak))
        return Transaction.success(data)
    }

}
