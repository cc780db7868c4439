/*
 * Waits for a database write to complete, then reads the written location back and resumes a
 * coroutine with the value if it is a Long, or with null if the read fails or the value has
 * another type.
 */
package app.firebase.game

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class TimestampListener(
    private val continuation: CancellableContinuation<Long?>
) : DatabaseReference.CompletionListener {

    override fun onComplete(error: DatabaseError?, data: DatabaseReference) {
        // The read-back runs even when the write reported an error; only the read's outcome
        // decides the result.
        data.get().addOnCompleteListener(TimestampCallback(continuation))
    }

    class TimestampCallback(
        private val continuation: CancellableContinuation<Long?>
    ) : OnCompleteListener<DataSnapshot> {

        override fun onComplete(task: Task<DataSnapshot>) {
            continuation.resume(
                if (task.isSuccessful) {
                    (task.result as DataSnapshot).value as? Long
                } else {
                    null
                }
            )
        }

    }

}
