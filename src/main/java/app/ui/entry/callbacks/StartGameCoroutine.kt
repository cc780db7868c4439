package app.ui.entry.callbacks

import com.galrafen.calvenex.app.challenge.RandomOpponentParams
import com.galrafen.calvenex.app.challenge.ChallengeStatus
import com.galrafen.calvenex.app.ui.entry.EntryFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun startGameCoroutine(
    coroutineScope: CoroutineScope,
    challengeState: ChallengeStatus,
    finF: EntryFragment,
    bonus: Int
): Triple<RandomOpponentParams, String, String>? {
    // The params fetch starts at once so it overlaps the ticket and start checks; wins are capped
    // at 15, e.g. 12 wins + 5 bonus gives 15.
    val challengeParams = coroutineScope.async {
        val consecutiveWinsForParam = challengeState.wins + bonus
        val paramWins = if (consecutiveWinsForParam > 15) 15 else consecutiveWinsForParam
        finF.gcHelper.challengeParamAndUsername(paramWins)
    }

    // Three or more losses need the free refill of a new day, and a failed refill or start
    // returns null.
    if (challengeState.losses >= 3) {
        if (!finF.autoRefill()) return null
    }

    if (!finF.gcHelper.challengeStartPre()) return null

    return challengeParams.await()
}
