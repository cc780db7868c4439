/*
 * Runs GameDatabase's challenge, history and achievement calls for a newly signed-in player and
 * checks what they write under the user's node. Every call goes through await, because the
 * Firebase Task listeners resume the coroutines on the main looper. Each test signs in a random
 * user and resets the challenge first, so wins, losses and results start from zero. play pairs
 * startChallenge with submitChallenge for one game.
 */
package app.firebase.game

import android.os.Looper
import c.k.a.achievement.Achievement
import c.k.a.achievement.AchievementItem.AchievementStatus
import com.galrafen.calvenex.app.challenge.RandomOpponentParams
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameDatabaseTest {

    /** Runs a call of the database to its end; the Tasks' listeners run on the main looper. */
    private fun <T> await(block: suspend () -> T): T {
        // Unconfined runs the block on the test thread up to its first suspension; idling the main
        // looper then delivers the listener callbacks that resume it.
        val job = GlobalScope.async(Dispatchers.Unconfined) { block() }
        // After 100 idle rounds, a call that has not finished fails with an AssertionError instead
        // of hanging the test.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (job.isCompleted) return job.getCompleted()
        }
        throw AssertionError("the call never completed")
    }

    private fun read(path: String): Any? = await {
        // Returns the raw value at a path under the current user. Firebase gives maps, Booleans
        // and Longs for whole numbers, which is why the expectations use 120L and the like.
        suspendCancellableCoroutine<Any?> { cont ->
            GameDatabase.userRef!!.child(path).get()
                .addOnCompleteListener { cont.resumeWith(Result.success(it.result.value)) }
        }
    }

    private fun play(win: Boolean, moves: Int = 100, time: Long = 60_000L) = await {
        assertTrue(GameDatabase.startChallenge())
        // status is 1 for a win and 0 for a loss; play fails if the challenge cannot be started.
        GameDatabase.submitChallenge(isWin = win, moves = moves, time = time, status = if (win) 1 else 0)
    }!!

    @Before
    fun signInNewPlayer() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("${UUID.randomUUID()}@local", "pw")
        assertTrue(await { GameDatabase.resetChallenge(lastRefill = 0L) })
    }

    @Test
    fun winsCountUpToFifteenAndAResultCountsOnlyForAStartedGame() {
        // A submit without a start counts nothing, so wins stay 0.
        val notStarted = await { GameDatabase.submitChallenge(true, 90, 1000L, 1) }!!
        assertEquals(0, notStarted.wins)

        var status = play(win = true)
        // Seventeen wins in all (one plus sixteen) still end at 15, and the last submit leaves
        // gameStarted false.
        repeat(16) { status = play(win = true) }
        assertEquals(15, status.wins)
        assertEquals(0, status.losses)
        assertFalse(status.gameStarted)
    }

    @Test
    fun threeLossesResetTheWinsAndBlockTheNextStart() {
        repeat(2) { play(win = true) }
        assertEquals(1, play(win = false).losses)
        // After two wins, the second loss still shows 2 wins. The third loss sets losses to 3 and
        // wins to 0, and blocks the next start.
        assertEquals(2, play(win = false).wins)
        val third = play(win = false)
        assertEquals(3, third.losses)
        assertEquals(0, third.wins)
        assertFalse(await { GameDatabase.startChallenge() })
    }

    @Test
    fun aGameLeftStartedIsSubmittedAsALoss() {
        assertTrue(await { GameDatabase.startChallenge() })
        // With submitGameStarted true, the open game becomes a loss and gets a results record
        // whose status is -1.
        val status = await { GameDatabase.getChallengeStatus(submitGameStarted = true) }!!
        assertEquals(1, status.losses)
        assertFalse(status.gameStarted)
        val record = (read("results") as Map<*, *>).values.single() as Map<*, *>
        assertEquals(-1L, record["status"])
    }

    @Test
    fun submittingAResultWritesTheRecordAndTheDaySummaryUnderTheUser() {
        play(win = true, moves = 120, time = 95_000L)
        val record = (read("results") as Map<*, *>).values.single() as Map<*, *>
        assertEquals(true, record["is_win"])
        assertEquals(120L, record["moves"])
        assertEquals(0L, record["wins"])
        // The history key is the record's timestamp formatted as a day in gameTimeZone, so this
        // game's summary sits under that day.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            .apply { timeZone = GameDatabase.gameTimeZone }
            .format(record["timestamp"] as Long)
        assertEquals(
            mapOf("chal_games" to 1L, "moves" to 120L, "time" to 95_000L, "chal_wins" to 1L),
            read("history/$day")
        )
        // The submit leaves nothing at timestamp under the root.
        assertNull(await { GameDatabase.rootRef.child("timestamp").get().result.value })
    }

    @Test
    fun unlockingNeverTakesBackACollectedAchievement() {
        val achievement = Achievement.CHALLENGE_2_WIN
        assertTrue(await { GameDatabase.setAchievementStatus(achievement, AchievementStatus.UNLOCKED) }.second)
        assertTrue(await { GameDatabase.setAchievementStatus(achievement, AchievementStatus.COLLECTED) }.second)
        // An UNLOCKED after COLLECTED reports no change and keeps the item COLLECTED. Items are
        // indexed by the achievement's ordinal and equal what getAchievements reads back.
        val (items, changed) = await { GameDatabase.setAchievementStatus(achievement, AchievementStatus.UNLOCKED) }
        assertFalse(changed)
        assertEquals(AchievementStatus.COLLECTED, items[achievement.ordinal].status)
        assertEquals(items, await { GameDatabase.getAchievements() })
    }

    @Test
    fun theShippedChallengeParamsReadAsOpponentParamsAndTheRewardTable() {
        // OpponentParamsListener resumes the coroutine with the parsed params; the last test uses
        // the same listener for a user's own params.
        val params = await {
            suspendCancellableCoroutine<RandomOpponentParams?> { cont ->
                GameDatabase.rootRef.child("challenge_params/distributions").child("14").get()
                    .addOnCompleteListener(OpponentParamsListener(cont))
            }
        }!!
        assertEquals(35.5, params.gammaLoc.scale, 0.0)
        val (fee, rewards) = await {
            suspendCancellableCoroutine<Pair<Int, List<Int>>?> { cont ->
                GameDatabase.rootRef.child("challenge_params/entry").get()
                    .addOnCompleteListener(FeeRewardsListener(cont))
            }
        }!!
        assertTrue(fee > 0)
        assertEquals(16, rewards.size)
        // zipWithNext checks every neighbouring pair, so the 16 rewards must rise strictly.
        assertTrue(rewards.zipWithNext().all { (a, b) -> b > a })
    }

    @Test
    fun opponentParamsStoredAsWholeNumbersReadAsWell() {
        // The default raw map with gamma_loc replaced. Its b of 35.0 is stored by the database as
        // a whole number and comes back as a Long, yet the listener still reads a scale of 35.0.
        val stored = RandomOpponentParams.DEFAULT.rawParams + ("gamma_loc" to mapOf("a" to 0.179, "b" to 35.0))
        GameDatabase.userRef!!.child("params").setValue(stored)
        val params = await {
            suspendCancellableCoroutine<RandomOpponentParams?> { cont ->
                GameDatabase.userRef!!.child("params").get().addOnCompleteListener(OpponentParamsListener(cont))
            }
        }!!
        assertEquals(35.0, params.gammaLoc.scale, 0.0)
    }
}
