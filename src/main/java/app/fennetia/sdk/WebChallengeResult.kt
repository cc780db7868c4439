/*
 * Holds one challenge outcome: the win flag, both players' results and names, wins and entries;
 * @Keep stops code shrinking from removing or renaming it.
 */
package app.fennetia.sdk

import androidx.annotation.Keep
import com.galrafen.calvenex.app.ui.entry.ChallengeFinishedFragment

@Keep
data class WebChallengeResult(
    val selfWin: Boolean,
    val selfResult: ChallengeFinishedFragment.ChallengeResult,
    val opponentResult: ChallengeFinishedFragment.ChallengeResult,
    val curSelfName: String,
    val curOpponentName: String,
    val wins: Int,
    val entries: Int
)
