package app.firebase.game;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.galrafen.calvenex.app.db.LocalDatabase;

import f.u.f0;
import f.x.q_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for the games table; writes go through shared prepared statements, reads through a
 * fresh query released after use.
 */
public final class GameDaoImpl implements LocalDatabase.GameDao {
    public final f.x.i_2<DbGameInfo> insertAdapter;
    public final f.x.m_2 database;
    public final q_2 updateDateStatement;
    public final q_2 updateSubmittedStatement;
    public final q_2 updateServerIdStatement;

    public GameDaoImpl(final f.x.m_2 roomDatabase) {
        this.database = roomDatabase;
        insertAdapter = new f.x.i_2<DbGameInfo>(roomDatabase) {
            @Override
            public String c() {
                // nullif binds a recordId of 0 as NULL rather than 0; OR ABORT makes a constraint
                // clash fail the insert with an exception.
                return "INSERT OR ABORT INTO `games` (`moves`,`elapsed_time`,`undo`,`date`,`autoComplete`,`finished`,`submitted`,`moves_by_hint`,`server_id`,`firebase_entry`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void e(f.z.a.f_2 statement, DbGameInfo dbGameInfo) {
                // Bind indexes start at 1 and must follow the column order of the INSERT above;
                // booleans are stored as 1 or 0.
                statement.j(1, (long) dbGameInfo.moves);
                statement.j(2, dbGameInfo.elapsedTime);
                statement.j(3, (long) dbGameInfo.undo);
                statement.j(4, dbGameInfo.date);
                statement.j(5, dbGameInfo.autoComplete ? 1 : 0);
                statement.j(6, dbGameInfo.finished ? 1 : 0);
                statement.j(7, dbGameInfo.submitted ? 1 : 0);
                // Null fields bind SQL NULL explicitly, so nothing from an earlier binding of the
                // shared statement is left behind.
                if (dbGameInfo.movesByHint == null) {
                    statement.p(8);
                } else {
                    statement.j(8, (long) dbGameInfo.movesByHint.intValue());
                }
                if (dbGameInfo.serverId == null) {
                    statement.p(9);
                } else {
                    statement.j(9, dbGameInfo.serverId.longValue());
                }
                String str = dbGameInfo.firebaseEntry;
                if (str == null) {
                    statement.p(10);
                } else {
                    statement.d(10, str);
                }
                statement.j(11, dbGameInfo.recordId);
            }
        };
        updateDateStatement = new q_2(roomDatabase) {
            @Override
            public String c() {
                return "UPDATE games SET date = ? WHERE id = ?";
            }
        };
        updateSubmittedStatement = new q_2(roomDatabase) {
            @Override
            public String c() {
                return "UPDATE games SET submitted = ? WHERE id = ?";
            }
        };
        updateServerIdStatement = new q_2(roomDatabase) {
            @Override
            public String c() {
                return "UPDATE games SET server_id = ? WHERE id = ?";
            }
        };
    }

    @Override
    public Object updateRefillState(final long id, final long date, j.q.d<? super j.n_2> continuation) {
        return f.x.f_2.b(this.database, true, new Callable<j.n_2>() {
            @Override
            public j.n_2 call() throws Exception {
                f.z.a.f_2 stmt = GameDaoImpl.this.updateDateStatement.a();
                stmt.j(1, date);
                stmt.j(2, id);
                GameDaoImpl.this.database.c();
                try {
                    stmt.K();
                    GameDaoImpl.this.database.p();
                    return j.n_2.a;
                } finally {
                    GameDaoImpl.this.database.f();
                    // Frees the shared statement for reuse
                    q_2 statement = GameDaoImpl.this.updateDateStatement;
                    if (stmt == statement.c) {
                        statement.a_4.set(false);
                    }
                }
            }
        }, continuation);
    }

    @Override
    public Object getGameDatesSince(final long since, j.q.d<? super List<DbGameInfo>> continuation) {
        // Returns full rows, not only dates: unsubmitted games whose date is at or after since.
        final f.x.o_2 query = f.x.o_2.a("SELECT * FROM games WHERE submitted = 0 AND date >= ?", 1);
        query.j(1, since);
        return f.x.f_2.a(this.database, false, new CancellationSignal(), new Callable<List<DbGameInfo>>() {
            @Override
            public List<DbGameInfo> call() throws Exception {
                Cursor cursor = f.x.u.b.b(GameDaoImpl.this.database, query, false, null);
                try {
                    // Columns are found by name, so the column order of SELECT * does not matter.
                    int column1Index = f0.e(cursor, "moves");
                    int column2Index = f0.e(cursor, "elapsed_time");
                    int column3Index = f0.e(cursor, "undo");
                    int column4Index = f0.e(cursor, "date");
                    int column5Index = f0.e(cursor, "autoComplete");
                    int column6Index = f0.e(cursor, "finished");
                    int column7Index = f0.e(cursor, "submitted");
                    int column8Index = f0.e(cursor, "moves_by_hint");
                    int column9Index = f0.e(cursor, "server_id");
                    int column10Index = f0.e(cursor, "firebase_entry");
                    int column11Index = f0.e(cursor, "id");
                    // An empty result gives an empty list, never null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Argument order must match the DbGameInfo constructor; NULL columns
                        // become null instead of 0.
                        DbGameInfo dbGameInfo = new DbGameInfo(cursor.getInt(column1Index), cursor.getLong(column2Index), cursor.getInt(column3Index), cursor.getLong(column4Index), cursor.getInt(column5Index) != 0, cursor.getInt(column6Index) != 0, cursor.getInt(column7Index) != 0, cursor.isNull(column8Index) ? null : Integer.valueOf(cursor.getInt(column8Index)), cursor.isNull(column9Index) ? null : Long.valueOf(cursor.getLong(column9Index)), cursor.isNull(column10Index) ? null : cursor.getString(column10Index), cursor.getLong(column11Index));
                        arrayList.add(dbGameInfo);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    // The query is released after the cursor is closed, also when reading a row
                    // throws.
                    query.t();
                }
            }
        }, continuation);
    }

    @Override
    public Object setGameFinished(final long id, final boolean submitted, j.q.d<? super j.n_2> continuation) {
        return f.x.f_2.b(this.database, true, new Callable<j.n_2>() {
            @Override
            public j.n_2 call() throws Exception {
                f.z.a.f_2 stmt = GameDaoImpl.this.updateSubmittedStatement.a();
                stmt.j(1, submitted ? 1 : 0);
                stmt.j(2, id);
                GameDaoImpl.this.database.c();
                try {
                    stmt.K();
                    GameDaoImpl.this.database.p();
                    return j.n_2.a;
                } finally {
                    GameDaoImpl.this.database.f();
                    q_2 statement = GameDaoImpl.this.updateSubmittedStatement;
                    if (stmt == statement.c) {
                        statement.a_4.set(false);
                    }
                }
            }
        }, continuation);
    }

    @Override
    public Object getTimesSince(final long id, j.q.d<? super List<Long>> continuation) {
        // Holds at most one value: the date of the nearest row with a smaller id, so the list is
        // empty when no earlier game exists.
        final f.x.o_2 query = f.x.o_2.a("SELECT date FROM games WHERE id < ? ORDER BY id DESC LIMIT 1", 1);
        query.j(1, id);
        return f.x.f_2.a(this.database, false, new CancellationSignal(), new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                Cursor cursor = f.x.u.b.b(GameDaoImpl.this.database, query, false, null);
                try {
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // A NULL date becomes a null element instead of 0.
                        arrayList.add(cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.t();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateTimestamps(final long id, final long serverId, j.q.d<? super j.n_2> continuation) {
        return f.x.f_2.b(this.database, true, new Callable<j.n_2>() {
            @Override
            public j.n_2 call() throws Exception {
                f.z.a.f_2 stmt = GameDaoImpl.this.updateServerIdStatement.a();
                stmt.j(1, serverId);
                stmt.j(2, id);
                GameDaoImpl.this.database.c();
                try {
                    stmt.K();
                    GameDaoImpl.this.database.p();
                    return j.n_2.a;
                } finally {
                    GameDaoImpl.this.database.f();
                    q_2 statement = GameDaoImpl.this.updateServerIdStatement;
                    if (stmt == statement.c) {
                        statement.a_4.set(false);
                    }
                }
            }
        }, continuation);
    }

    @Override
    public Object getGameDuration(final DbGameInfo dbGameInfo, j.q.d<? super Long> continuation) {
        return f.x.f_2.b(this.database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                GameDaoImpl.this.database.c();
                try {
                    f.x.i_2<DbGameInfo> adapter = GameDaoImpl.this.insertAdapter;
                    f.z.a.f_2 stmt = adapter.a();
                    long rowId;
                    try {
                        adapter.e(stmt, dbGameInfo);
                        rowId = stmt.L0();
                    } catch (Throwable t) {
                        // On a failed bind or insert adapter.d(stmt) runs before rethrowing, so
                        // the release check below is skipped.
                        adapter.d(stmt);
                        throw t;
                    }
                    if (stmt == adapter.c) {
                        adapter.a_4.set(false);
                    }
                    GameDaoImpl.this.database.p();
                    return Long.valueOf(rowId);
                } finally {
                    GameDaoImpl.this.database.f();
                }
            }
        }, continuation);
    }
}
