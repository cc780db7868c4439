/*
 * Reads a fee and fifteen per-step rewards from a database snapshot and resumes a coroutine with
 * the fee and the cumulative reward totals, or with null on any failure.
 */
package app.firebase.game

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class FeeRewardsListener(
    private val continuation: CancellableContinuation<Pair<Int, List<Int>>?>
) : OnCompleteListener<DataSnapshot> {

    override fun onComplete(task: Task<DataSnapshot>) {
        if (task.isSuccessful) {
            try {
                val fee = task.result.child("fee").value as Long
                val rewards = task.result.child("rewards")
                // Index 0 is fixed at 0 and indices 1 to 15 come from children "1" to "15", giving
                // 16 entries; with step rewards 5, 10 and 20 the loop below turns them into 0, 5,
                // 15, 35.
                val rs = (0..15).map { if (it == 0) 0 else (rewards.child(it.toString()).value as Long).toInt() }.toMutableList()
                // turn the per-step rewards into running totals
                for (i in 0 until 15) {
                    rs[i + 1] += rs[i]
                }
                continuation.resume(fee.toInt() to rs)
            } catch (e: Exception) {
                // A missing or non-numeric fee or reward throws in the casts above and lands here,
                // so the caller gets null rather than a partial table.
                continuation.resume(null)
            }
        } else {
            continuation.resume(null)
        }
    }

}
