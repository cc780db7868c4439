/*
 * Thin suspend wrapper that just calls the activity's handleConnectionResumed.
 */
package app.calvenex.coroutines

import com.galrafen.calvenex.app.ui.activities.MainActivity

internal suspend fun MainActivity.connectionResumedCoroutine() {
    handleConnectionResumed()
}
