/*
 * Room data-access implementation for the games table. One insert adapter and three shared UPDATE
 * statements are built once in the constructor and reused by the suspend methods. Each method
 * passes a Callable and its Continuation to CoroutinesRoom.execute. The writes run inside an
 * explicit transaction and release their shared statement in a finally block, so the statement is
 * freed even when the update throws. The reads take a pooled RoomSQLiteQuery, bind it before
 * execution, and close the cursor and release the query in finally.
 */
package app.firebase.game;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galrafen.calvenex.app.db.LocalDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class GameDaoImpl implements LocalDatabase.GameDao {
    /**
     * Maps a DbGameInfo onto the eleven insert parameters; only getGameDuration uses it.
     */
    public final EntityInsertionAdapter<DbGameInfo> insertAdapter;
    public final RoomDatabase database;
    /**
     * Each shared statement compiles its UPDATE once and hands it out through acquire and release;
     * whatever is acquired must be released, or the statement cannot be reused.
     */
    public final SharedSQLiteStatement updateDateStatement;
    public final SharedSQLiteStatement updateSubmittedStatement;
    public final SharedSQLiteStatement updateServerIdStatement;

    public GameDaoImpl(final RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        insertAdapter = new EntityInsertionAdapter<DbGameInfo>(roomDatabase) {
            @Override
            public String createQuery() {
                // nullif binds an id of 0 as NULL rather than 0; OR ABORT makes a constraint
                // clash fail the insert with an exception.
                return "INSERT OR ABORT INTO `games` (`moves`,`elapsed_time`,`undo`,`date`,`autoComplete`,`finished`,`submitted`,`moves_by_hint`,`server_id`,`firebase_entry`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            // Parameter indexes follow the column order in createQuery, and booleans are stored as
            // 1 or 0.
            @Override
            public void bind(SupportSQLiteStatement statement, DbGameInfo dbGameInfo) {
                statement.bindLong(1, (long) dbGameInfo.getMoves());
                statement.bindLong(2, dbGameInfo.getElapsedTime());
                statement.bindLong(3, (long) dbGameInfo.getUndo());
                statement.bindLong(4, dbGameInfo.getDate());
                statement.bindLong(5, dbGameInfo.getAutoComplete() ? 1 : 0);
                statement.bindLong(6, dbGameInfo.getFinished() ? 1 : 0);
                statement.bindLong(7, dbGameInfo.getSubmitted() ? 1 : 0);
                // Each of the three nullable columns gets an explicit NULL when its field is null.
                if (dbGameInfo.getMovesByHint() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, (long) dbGameInfo.getMovesByHint().intValue());
                }
                if (dbGameInfo.getServerId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, dbGameInfo.getServerId().longValue());
                }
                String str = dbGameInfo.getFirebaseEntry();
                if (str == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, str);
                }
                // An id of 0 becomes NULL through nullif, so SQLite assigns the row id. Any other
                // id is inserted as given: id 7 yields row 7, or aborts if row 7 already exists.
                statement.bindLong(11, dbGameInfo.getId());
            }
        };
        updateDateStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE games SET date = ? WHERE id = ?";
            }
        };
        updateSubmittedStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE games SET submitted = ? WHERE id = ?";
            }
        };
        updateServerIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE games SET server_id = ? WHERE id = ?";
            }
        };
    }

    /**
     * Sets the date column of the row with the given id. The true flag runs the callable in Room's
     * transaction context. If no row matches, nothing changes and no error is raised.
     */
    @Override
    public Object updateRefillState(final long id, final long date, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Index 1 takes the new date and index 2 the row id, matching the two placeholders
                // of the UPDATE.
                SupportSQLiteStatement stmt = GameDaoImpl.this.updateDateStatement.acquire();
                stmt.bindLong(1, date);
                stmt.bindLong(2, id);
                // The update commits only if setTransactionSuccessful is reached before
                // endTransaction; a throw rolls it back.
                GameDaoImpl.this.database.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    GameDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    GameDaoImpl.this.database.endTransaction();
                    // Frees the shared statement for reuse
                    SharedSQLiteStatement statement = GameDaoImpl.this.updateDateStatement;
                    statement.release(stmt);
                }
            }
        }, continuation);
    }

    /**
     * Returns every unsubmitted game whose date is at or after since, as full DbGameInfo rows.
     * With since = 1000, a row with date 1000 and submitted 0 is included, but not one with
     * submitted 1. No match gives an empty list.
     */
    @Override
    public Object getGameDatesSince(final long since, Continuation<? super List<DbGameInfo>> continuation) {
        // The query comes from Room's pool with one argument slot and must be released, which the
        // finally block below does.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM games WHERE submitted = 0 AND date >= ?", 1);
        query.bindLong(1, since);
        // False means no transaction; the CancellationSignal lets a cancelled coroutine abort the
        // running query.
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new Callable<List<DbGameInfo>>() {
            @Override
            public List<DbGameInfo> call() throws Exception {
                Cursor cursor = DBUtil.query(GameDaoImpl.this.database, query, false, null);
                try {
                    // Columns are found by name because SELECT * does not fix their positions; a
                    // missing column throws.
                    int column1Index = CursorUtil.getColumnIndexOrThrow(cursor, "moves");
                    int column2Index = CursorUtil.getColumnIndexOrThrow(cursor, "elapsed_time");
                    int column3Index = CursorUtil.getColumnIndexOrThrow(cursor, "undo");
                    int column4Index = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                    int column5Index = CursorUtil.getColumnIndexOrThrow(cursor, "autoComplete");
                    int column6Index = CursorUtil.getColumnIndexOrThrow(cursor, "finished");
                    int column7Index = CursorUtil.getColumnIndexOrThrow(cursor, "submitted");
                    int column8Index = CursorUtil.getColumnIndexOrThrow(cursor, "moves_by_hint");
                    int column9Index = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
                    int column10Index = CursorUtil.getColumnIndexOrThrow(cursor, "firebase_entry");
                    int column11Index = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Argument order follows the insert's column order. Integer flags become
                        // booleans through != 0, and NULL in moves_by_hint, server_id or
                        // firebase_entry becomes a Java null.
                        DbGameInfo dbGameInfo = new DbGameInfo(cursor.getInt(column1Index), cursor.getLong(column2Index), cursor.getInt(column3Index), cursor.getLong(column4Index), cursor.getInt(column5Index) != 0, cursor.getInt(column6Index) != 0, cursor.getInt(column7Index) != 0, cursor.isNull(column8Index) ? null : Integer.valueOf(cursor.getInt(column8Index)), cursor.isNull(column9Index) ? null : Long.valueOf(cursor.getLong(column9Index)), cursor.isNull(column10Index) ? null : cursor.getString(column10Index), cursor.getLong(column11Index));
                        arrayList.add(dbGameInfo);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Writes the submitted flag, as 1 or 0, for the given id; the finished column is left
     * unchanged.
     */
    @Override
    public Object setGameFinished(final long id, final boolean submitted, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = GameDaoImpl.this.updateSubmittedStatement.acquire();
                stmt.bindLong(1, submitted ? 1 : 0);
                stmt.bindLong(2, id);
                GameDaoImpl.this.database.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    GameDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    GameDaoImpl.this.database.endTransaction();
                    SharedSQLiteStatement statement = GameDaoImpl.this.updateSubmittedStatement;
                    statement.release(stmt);
                }
            }
        }, continuation);
    }

    /**
     * Returns the date of the single row with the highest id below the given id. The list
     * therefore holds at most one element and is empty when no smaller id exists: with ids 3, 5
     * and 9, an id of 9 yields row 5's date.
     */
    @Override
    public Object getTimesSince(final long id, Continuation<? super List<Long>> continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT date FROM games WHERE id < ? ORDER BY id DESC LIMIT 1", 1);
        query.bindLong(1, id);
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                Cursor cursor = DBUtil.query(GameDaoImpl.this.database, query, false, null);
                try {
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Only one column is selected, hence index 0; a NULL date is kept as a
                        // null element.
                        arrayList.add(cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Stores serverId in the server_id column of the given row.
     */
    @Override
    public Object updateTimestamps(final long id, final long serverId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = GameDaoImpl.this.updateServerIdStatement.acquire();
                stmt.bindLong(1, serverId);
                stmt.bindLong(2, id);
                GameDaoImpl.this.database.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    GameDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    GameDaoImpl.this.database.endTransaction();
                    SharedSQLiteStatement statement = GameDaoImpl.this.updateServerIdStatement;
                    statement.release(stmt);
                }
            }
        }, continuation);
    }

    /**
     * Inserts the given game in a transaction and returns the new SQLite row id.
     */
    @Override
    public Object getGameDuration(final DbGameInfo dbGameInfo, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                GameDaoImpl.this.database.beginTransaction();
                try {
                    EntityInsertionAdapter<DbGameInfo> adapter = GameDaoImpl.this.insertAdapter;
                    // Binds, inserts and releases the shared statement, also when the insert
                    // throws.
                    long rowId = adapter.insertAndReturnId(dbGameInfo);
                    // If the insert throws, this line is skipped and endTransaction rolls the
                    // insert back.
                    GameDaoImpl.this.database.setTransactionSuccessful();
                    return Long.valueOf(rowId);
                } finally {
                    GameDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
