package app.firebase.game

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.galrafen.calvenex.app.challenge.RandomOpponentParams
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class OpponentParamsListener(
    private val continuation: CancellableContinuation<RandomOpponentParams?>
) : OnCompleteListener<DataSnapshot> {

    override fun onComplete(task: Task<DataSnapshot>) {
        if (task.isSuccessful) {
            // The expected shape is category to (key to number); the database returns whole
            // numbers as Long. Every cast must hold, because this branch has no catch.
            val params = task.result.value as Map<*, *>

            continuation.resume(
                RandomOpponentParams(
                    rawParams = params.map { (category, categoryParams) ->
                        (category as String) to (categoryParams as Map<*, *>).map { (key, value) ->
                            (key as String) to (value as Number).toDouble()
                        }.toMap()
                    }.toMap()
                )
            )
        } else {
            continuation.resume(null)
        }
    }

}
