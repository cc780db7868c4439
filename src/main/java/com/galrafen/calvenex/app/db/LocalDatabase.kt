/*
 * Stores player data in SharedPreferences and game records through a Room DAO, and publishes the
 * ticket state as a StateFlow. prefs and database must be assigned before any member that reads
 * them is used. refillTickets turns the time since the stored ticket timestamp into whole refilled
 * tickets, writes the count and timestamp back, publishes a TicketStatus to ticketsFlow, then
 * clamps the local ticket diff against it. Read-modify-write steps on the preferences run inside
 * synchronized(lock) so concurrent callers do not overwrite each other's updates.
 */
package com.galrafen.calvenex.app.db

import android.content.SharedPreferences
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.firebase.game.DbGameInfo
import app.firebase.game.TicketStatus
import app.game.record.GameRecord
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

object LocalDatabase {
    interface GameDao {
        suspend fun getGameDatesSince(since: Long): List<DbGameInfo>

        suspend fun getTimesSince(since: Long): List<Long>

        suspend fun setGameFinished(timestamp: Long, value: Boolean)

        suspend fun getGameDuration(timestamp: DbGameInfo): Long?

        suspend fun updateTimestamps(old: Long, new: Long)

        suspend fun updateRefillState(timestamp: Long, value: Long)
    }

    abstract class LocalRoomDatabase : RoomDatabase() {
        abstract fun gameDao(): GameDao
    }

    private const val CURRENT_CONSUME_CHANCE = "currentConsumeChance"

    lateinit var prefs: SharedPreferences
    lateinit var database: LocalRoomDatabase

    val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // Adds the moves_by_hint column, which allows null, when Room opens a version 1
            // database at version 2.
            db.execSQL("ALTER TABLE games ADD COLUMN moves_by_hint INTEGER")
        }
    }

    suspend fun getLastGameDate(since: Long): Long? {
        // Takes the last time in the DAO's list, or null when the list is empty.
        return database.gameDao().getTimesSince(since).lastOrNull()
    }

    var movesRank: List<Int>
        get() {
            // Stored as comma-joined text, so "3,5" reads back as [3, 5]; an empty string means an
            // empty list, which is also what the setter writes for one. A non-numeric entry makes
            // toInt throw.
            val prefRawValue = prefs.getString("movesRank", "")!!
            return if (prefRawValue.isEmpty()) {
                listOf()
            } else {
                prefRawValue.split(",").map { it.toInt() }
            }
        }
        set(value) {
            val prefWriter = prefs.edit()
            prefWriter.putString("movesRank", value.joinToString(","))
            prefWriter.apply()
        }

    var timeRank: List<Long>
        get() {
            // Uses the same comma-joined format as movesRank, parsed as Long values.
            val prefRawValue = prefs.getString("timeRank", "")!!
            return if (prefRawValue.isEmpty()) {
                listOf()
            } else {
                prefRawValue.split(",").map { it.toLong() }
            }
        }
        set(value) {
            val prefWriter = prefs.edit()
            prefWriter.putString("timeRank", value.joinToString(","))
            prefWriter.apply()
        }

    val mirrorMode get() = prefs.getBoolean("mirrorMode", false)

    val webRvEnable get() = prefs.getInt("webRvEnable", 0)

    fun getRewardLevelsState() = prefs.getInt("rewardLevelsState", 0)

    fun setUnlockStartDate(value: String) {
        val prefWriter = prefs.edit()
        prefWriter.putString("unlockStartDate", value)
        prefWriter.apply()
    }

    fun setPendingTicket(value: Boolean) {
        val prefWriter = prefs.edit()
        prefWriter.putBoolean("pendingTicket", value)
        prefWriter.apply()
    }

    val currentConsumeChance: Int
        get() = prefs.getInt(CURRENT_CONSUME_CHANCE, 0)

    // ticket
    private val ticketsState = MutableStateFlow(
        TicketStatus(
            num = 10,
            prevFill = 0L,
            limit = 10,
            refillMillis = 60000L
        )
    )

    val ticketsFlow = ticketsState.asStateFlow()

    private val currentTickets get() = prefs.getInt("currentTickets", 10)
    val ticketLocalDiff get() = prefs.getInt("ticketLocalDiff", 0)

    private var pendingTicketDiff = 0
    private var pendingMoves = 0

    var numberList: List<Int> = emptyList()

    /**
     * Monitor for every synchronized block here: the ticket counts, the ticket diff and the timer
     * history.
     */
    private val lock = Unit

    fun setCurrentTickets(value: Int) {
        val prefWriter = prefs.edit()
        prefWriter.putInt("currentTickets", value)
        prefWriter.apply()
    }

    fun setTicketTimestamp(value: Long) {
        val prefWriter = prefs.edit()
        prefWriter.putLong("ticketTimestamp", value)
        prefWriter.apply()
    }

    fun setUnlockNextGameTimeLeft(value: Long) {
        val prefWriter = prefs.edit()
        prefWriter.putLong("unlockNextGameTimeLeft", value)
        prefWriter.apply()
    }

    fun setPlayedTodayChallenge(value: String?) {
        val prefWriter = prefs.edit()
        prefWriter.putString("playedTodayChallenge", value)
        prefWriter.apply()
    }

    fun setPlayedToday(value: String?) {
        val prefWriter = prefs.edit()
        prefWriter.putString("playedToday", value)
        prefWriter.apply()
    }

    val timerHistory get() = prefs.getString("timerHistory", "")!!

    fun appendTimerHistory(new: String) {
        // Reading the old history and writing the joined text under the lock keeps two concurrent
        // appends from losing one.
        synchronized(lock) {
            val prefWriter = prefs.edit()
            prefWriter.putString("timerHistory", timerHistory + new)
            prefWriter.apply()
        }
    }

    var savedGameId
        get() = try {
            // getLong throws ClassCastException when the key holds an Int, so the catch rereads it
            // as an Int; in both forms -1 means no saved game and yields null.
            prefs.getLong("savedGameId", -1).takeIf { it != -1L }
        } catch (_: ClassCastException) {
            prefs.getInt("savedGameId", -1).takeIf { it != -1 }?.toLong()
        }
        set(value) {
            val prefWriter = prefs.edit()
            // Null removes the key, so the getter later returns null.
            if (value == null) {
                prefWriter.remove("savedGameId")
            } else {
                prefWriter.putLong("savedGameId", value)
            }
            prefWriter.apply()
        }

    suspend fun getGameDurationOf(game: DbGameInfo) = database.gameDao().getGameDuration(game)

    suspend fun setGameFinished(gameStartTime: Long, isPlaying: Boolean) {
        database.gameDao().setGameFinished(gameStartTime, isPlaying)
    }

    fun addTicketDiff(value: Int) {
        synchronized(lock) {
            // apply updates the in-memory preferences at once, so clampTicketDiff reads newDiff
            // and bounds it by the current ticketsFlow value.
            val newDiff = ticketLocalDiff + value
            val prefWriter = prefs.edit()
            prefWriter.putInt("ticketLocalDiff", newDiff)
            prefWriter.apply()
            clampTicketDiff()
        }
    }

    fun setElapsedTime(value: Long) {
        val prefWriter = prefs.edit()
        prefWriter.putLong("elapsedTime", value)
        prefWriter.apply()
    }

    fun refillTickets(nextGame: Boolean) {
        val currentTimestamp = System.currentTimeMillis()
        // For a next game, interval and limit come from preferences, with defaults of 60000 ms and
        // 10; otherwise they reuse the last published TicketStatus.
        val interval = if (nextGame) prefs.getLong("ticketsRefill", 60000L) else ticketsFlow.value.refillMillis
        val limit = (if (nextGame) prefs.getInt("ticketsMax", 10) else ticketsFlow.value.limit)
        val new = synchronized(lock) {
            val beforeTicketNum = currentTickets
            val beforeTimestamp = prefs.getLong("ticketTimestamp", 0L)
            // Counts whole intervals since the stored timestamp: with interval 60000, timestamp 0
            // and now 150000, timeElapsed is 2. An unset timestamp reads as 0, which gives a large
            // count and fills to the limit.
            val timeElapsed = ((currentTimestamp - beforeTimestamp) / interval).toInt()
            // Reaching the limit stores exactly limit and reports prevFill 0; the stored timestamp
            // is left as it was.
            if (beforeTicketNum + timeElapsed >= limit) {
                setCurrentTickets(limit)
                return@synchronized TicketStatus(
                    num = limit,
                    prevFill = 0L,
                    limit = limit,
                    refillMillis = interval
                )
            }
            if (timeElapsed > 0) {
                // Advancing the timestamp by whole intervals instead of to now keeps the partial
                // interval. In the example, 7 tickets become 9 and the timestamp moves to 120000,
                // so 30000 ms already count toward the next ticket.
                setTicketTimestamp(prefs.getLong("ticketTimestamp", 0L) + timeElapsed * interval)
                setCurrentTickets(currentTickets + timeElapsed)
            }
            return@synchronized TicketStatus(
                num = beforeTicketNum + timeElapsed,
                prevFill = beforeTimestamp + timeElapsed * interval,
                limit = limit,
                refillMillis = interval,
            )
        }
        ticketsState.value = new
        // Runs after publishing so the clamp sees the refreshed count and limit.
        clampTicketDiff()
    }

    private fun clampTicketDiff() {
        val num = ticketsFlow.value.num
        val prefWriter = prefs.edit()
        // Keeps the diff within -num..limit - num so num plus diff stays within 0..limit; with num
        // 9 and limit 10, a diff of 3 becomes 1 and -12 becomes -9.
        prefWriter.putInt("ticketLocalDiff", ticketLocalDiff.coerceIn(-num, ticketsFlow.value.limit - num))
        prefWriter.apply()
    }

    fun toJson() = Gson().toJson(GameRecord(movesRank, timeRank))

    fun restoreFromJson(gameDataJson: String) {
        // Both ranks go through their setters, so the parsed lists are written back to preferences
        // as comma-joined text.
        Gson().fromJson(gameDataJson, GameRecord::class.java).also {
            movesRank = it.movesRank
            timeRank = it.timeRank
        }
    }
}
