/*
 * Checks, under Robolectric with an in-memory Room database, that dailyBadgeCoroutine sets the
 * displayRankBadge preference only for the first stored game of each GMT+9 day. Each finishGame
 * call clears the flag, stores a game, passes its id to the coroutine through an already completed
 * deferred, and reads the flag back. The three calls in the test must therefore run in order
 * against one database.
 */
package app.calvenex.coroutines

import android.content.Context
import androidx.room.Room
import app.firebase.game.DbGameInfo
import com.galrafen.calvenex.app.db.LocalDatabase
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The leaderboard badge is raised by the first game of a new day (GMT+9), not by later ones. */
@RunWith(RobolectricTestRunner::class)
class DailyBadgeTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Both LocalDatabase singletons are replaced before every test, so games stored by one
        // test never reach the next. Main-thread queries are allowed because runBlocking runs the
        // database calls on the test thread.
        LocalDatabase.prefs = app.getSharedPreferences("localGames", Context.MODE_PRIVATE)
        LocalDatabase.database = Room.inMemoryDatabaseBuilder(app, LocalDatabase.LocalRoomDatabase::class.java)
            .allowMainThreadQueries().build()
    }

    @After
    fun tearDown() = LocalDatabase.database.close()

    /** Stores a game played at `date` and runs the badge check for it, as after a finished game. */
    private fun finishGame(date: Long): Boolean = runBlocking {
        // The flag is cleared first, so a true result can only come from this game's check.
        LocalDatabase.prefs.edit().putBoolean("displayRankBadge", false).commit()
        val game = DbGameInfo(100, 90_000L, 0, date, autoComplete = false, finished = true, submitted = false)
        val id = LocalDatabase.getGameDurationOf(game)!!
        dailyBadgeCoroutine(CompletableDeferred(id), game)
        LocalDatabase.prefs.getBoolean("displayRankBadge", false)
    }

    @Test
    fun onlyTheFirstGameOfAJapaneseDayRaisesTheBadge() {
        // 2031-03-04 23:30 and 2031-03-05 00:30 UTC are both 2031-03-05 in Japan; 15:30 UTC is the 6th.
        assertTrue(finishGame(1930433400000L))
        // This game is 3,600,000 ms (one hour) after the first. That puts it at 09:30 GMT+9 on the
        // same day as the first game's 08:30, so the badge stays down. The third game is
        // 54,000,000 ms (15 hours) later, at 00:30 of the next GMT+9 day.
        assertFalse(finishGame(1930437000000L))
        assertTrue(finishGame(1930491000000L))
    }
}
