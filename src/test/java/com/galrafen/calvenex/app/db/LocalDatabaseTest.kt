/*
 * Tests LocalDatabase, a static facade over a Room database and a SharedPreferences file: games go
 * in and come back out, version-1 rows survive MIGRATION_1_2, rank lists round-trip through JSON,
 * and tickets refill by whole elapsed periods. LocalDatabase.prefs must be set before any call,
 * which setUp does, and open installs the built database into LocalDatabase.database so the
 * facade's static calls use it. Each database test closes its database in a finally block.
 */
package com.galrafen.calvenex.app.db

import android.content.Context
import androidx.room.Room
import app.firebase.game.DbGameInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalDatabaseTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        LocalDatabase.prefs = app.getSharedPreferences("localGames", Context.MODE_PRIVATE)
    }

    /**
     * Builds the database with the 1-to-2 migration and makes it the one the facade uses.
     */
    private fun open(name: String) = Room.databaseBuilder(app, LocalDatabase.LocalRoomDatabase::class.java, name)
        .addMigrations(LocalDatabase.MIGRATION_1_2)
        .build()
        .also { LocalDatabase.database = it }

    /**
     * Undo is 0, the game is finished and not yet submitted; movesByHint stays at its default of
     * null unless copied in.
     */
    private fun game(moves: Int, time: Long, date: Long) =
        DbGameInfo(moves, time, 0, date, autoComplete = false, finished = true, submitted = false)

    @Test
    fun storedGamesComeBackUntilSubmitted() = runBlocking {
        val db = open("solitaire_games_test")
        try {
            // getGameDurationOf inserts the game and returns its new row id, which the id check
            // below relies on.
            val first = LocalDatabase.getGameDurationOf(game(88, 95000L, 1000L))!!
            val second = LocalDatabase.getGameDurationOf(game(103, 121500L, 2000L).copy(movesByHint = 4))!!
            val dao = db.gameDao()
            // Sets the second game's server id to 77, read back as serverId.
            dao.updateTimestamps(second, 77L)
            val games = dao.getGameDatesSince(0L)
            assertEquals(listOf(88 to 95000L, 103 to 121500L), games.map { it.moves to it.elapsedTime })
            assertEquals(listOf(null, 4), games.map { it.movesByHint })
            assertEquals(listOf(first, second), games.map { it.id })
            assertEquals(77L, games[1].serverId)
            // The last game date before a game is that of the game inserted just before it.
            assertEquals(1000L, LocalDatabase.getLastGameDate(second))
            assertNull(LocalDatabase.getLastGameDate(first))
            // After setGameFinished(first, true) only the second game is returned, and a since
            // value of 2001, past both dates, returns none.
            LocalDatabase.setGameFinished(first, true)
            assertEquals(listOf(second), dao.getGameDatesSince(0L).map { it.id })
            assertEquals(listOf<Long>(), dao.getGameDatesSince(2001L).map { it.id })
        } finally {
            db.close()
        }
    }

    @Test
    fun version1GamesSurviveTheMigration() = runBlocking {
        // Creates the version-1 table by hand with one row of id 5 and sets the user version to 1,
        // so Room runs the migration when it opens the file.
        app.openOrCreateDatabase("solitaire_v1_test", Context.MODE_PRIVATE, null).apply {
            execSQL("CREATE TABLE games (moves INTEGER NOT NULL, elapsed_time INTEGER NOT NULL, undo INTEGER NOT NULL, date INTEGER NOT NULL, autoComplete INTEGER NOT NULL, finished INTEGER NOT NULL, submitted INTEGER NOT NULL, server_id INTEGER, firebase_entry TEXT, id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            execSQL("INSERT INTO games VALUES (64, 70000, 2, 500, 0, 1, 0, NULL, NULL, 5)")
            version = 1
            close()
        }
        val db = open("solitaire_v1_test")
        try {
            val old = db.gameDao().getGameDatesSince(0L).single()
            // The old row reads back with its values and id 5, and null in the columns it had no
            // data for.
            assertEquals(DbGameInfo(64, 70000L, 2, 500L, false, true, false, null, null, null, 5L), old)
            // AUTOINCREMENT carries on from the migrated id 5, so the next insert gets 6.
            assertEquals(6L, LocalDatabase.getGameDurationOf(game(70, 80000L, 600L).copy(movesByHint = 1)))
        } finally {
            db.close()
        }
    }

    @Test
    fun localRanksRoundTripThroughTheServerJson() {
        // restoreFromJson fills movesRank and timeRank; toJson writes them out again, so restoring
        // that text after clearing movesRank gives the same list back.
        LocalDatabase.restoreFromJson("""{"movesRank":[88,103,120],"timeRank":[95000,121500]}""")
        assertEquals(listOf(88, 103, 120), LocalDatabase.movesRank)
        assertEquals(listOf(95000L, 121500L), LocalDatabase.timeRank)
        val json = LocalDatabase.toJson()
        LocalDatabase.movesRank = listOf()
        LocalDatabase.restoreFromJson(json)
        assertEquals(listOf(88, 103, 120), LocalDatabase.movesRank)
    }

    /**
     * Stores a 60 s refill period, a max of 5, the given count and a last fill sinceMillis ago,
     * then refills; returns that fill time so the new prevFill can be checked against it.
     */
    private fun refillFrom(tickets: Int, sinceMillis: Long): Long {
        val stamp = System.currentTimeMillis() - sinceMillis
        LocalDatabase.prefs.edit().putLong("ticketsRefill", 60000L).putInt("ticketsMax", 5)
            .putInt("currentTickets", tickets).putLong("ticketTimestamp", stamp).commit()
        LocalDatabase.refillTickets(true)
        return stamp
    }

    @Test
    fun ticketsRefillOnePerPeriodUpToTheMax() {
        // 150 s at one ticket a minute: two tickets; the half minute left carries over.
        val stamp = refillFrom(1, 150000L)
        assertEquals(3, LocalDatabase.ticketsFlow.value.num)
        // The fill time moves by whole periods only, 120 s, so the 30 s left over still counts
        // toward the next ticket.
        assertEquals(stamp + 120000L, LocalDatabase.ticketsFlow.value.prevFill)
        assertEquals(stamp + 120000L, LocalDatabase.prefs.getLong("ticketTimestamp", 0L))
        assertEquals(3, LocalDatabase.prefs.getInt("currentTickets", 0))

        // Less than a period: nothing changes.
        val recent = refillFrom(3, 30000L)
        assertEquals(3, LocalDatabase.ticketsFlow.value.num)
        assertEquals(recent, LocalDatabase.ticketsFlow.value.prevFill)

        // Ten periods from 3 stop at the max of 5, and the timer stops (prevFill 0).
        refillFrom(3, 600000L)
        assertEquals(5, LocalDatabase.ticketsFlow.value.num)
        assertEquals(0L, LocalDatabase.ticketsFlow.value.prevFill)
        assertEquals(5, LocalDatabase.prefs.getInt("currentTickets", 0))
        // limit reports the ticketsMax from the preferences.
        assertEquals(5, LocalDatabase.ticketsFlow.value.limit)
    }
}
