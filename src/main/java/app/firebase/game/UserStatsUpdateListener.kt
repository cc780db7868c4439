/*
 * Takes the result of a server timestamp read, then starts the per-user "last" transaction and
 * adds this game's totals to a daily summary keyed by that timestamp's date in the game time zone.
 * If the read fails, nothing is written.
 */
package app.firebase.game

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ServerValue
import com.google.firebase.database.Transaction
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class UserStatsUpdateListener(
    private val localUserData: DatabaseReference,
    private val transactionListener: (Long) -> Transaction.Handler,
    private val localUserSummary: DatabaseReference,
    private val completedGames : Long,
    private val moves : Int,
    private val undo: Int,
    private val time: Long
) : OnCompleteListener<DataSnapshot> {

    override fun onComplete(task: Task<DataSnapshot>) {
        if (task.isSuccessful) {
            // The read result must be a Long, or this cast throws inside the callback.
            val timestamp = task.result.value as Long
            val timeZone = GameDatabase.gameTimeZone
            val date = Calendar.getInstance()
            date.timeInMillis = timestamp
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            format.timeZone = timeZone
            val dateString = format.format(date.time)
            // The transaction and the summary update are both started here without waiting for
            // either, so this code does not fix which one finishes first.
            localUserData.child("last").runTransaction(transactionListener(timestamp))
            // The increments are applied on the server, so updates for the same day add up; games
            // grows by 1 per call, and a null listener means write failures are not reported.
            localUserSummary.child(dateString).updateChildren(
                mapOf(
                    "games" to ServerValue.increment(1),
                    "completed" to ServerValue.increment(completedGames),
                    "moves" to ServerValue.increment(moves.toLong()),
                    "undo" to ServerValue.increment(undo.toLong()),
                    "time" to ServerValue.increment(time),
                ),
                null
            )
        }
    }

}
