/*
 * Resumes the waiting coroutine once a database write completes, with true if no error came back
 * and false if one did; the reference is ignored.
 */
package app.firebase.game

import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class NoDataListener(
    private val continuation: CancellableContinuation<Boolean?>
) : DatabaseReference.CompletionListener {

    override fun onComplete(error: DatabaseError?, data: DatabaseReference) {
        continuation.resume(error == null)
    }
}
