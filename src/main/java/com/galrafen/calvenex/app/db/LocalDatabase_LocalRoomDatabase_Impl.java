/*
 * Connects the abstract LocalRoomDatabase to SQLite. createOpenHelper gives Room a delegate that
 * creates, drops, opens and validates the single games table. createInvalidationTracker tells Room
 * which table to watch, and gameDao builds the DAO lazily on first use. Room calls createAllTables
 * for a fresh file, onValidateSchema for an existing one and dropAllTables during a destructive
 * migration. onOpen then stores the database and starts invalidation tracking before any user
 * callback runs.
 */
package com.galrafen.calvenex.app.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.firebase.game.GameDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The Room database that Room.databaseBuilder finds for LocalDatabase.LocalRoomDatabase: schema
 * version 2, one table `games` with the columns GameDaoImpl reads and writes.
 */
public final class LocalDatabase_LocalRoomDatabase_Impl extends LocalDatabase.LocalRoomDatabase {
    /**
     * Written into Room's master table when the tables are created and compared on each open, so a
     * file made for a different schema is detected.
     */
    private static final String IDENTITY_HASH = "c7f1e3a0b55d4f8e9a2d6b1c0e4f7a93";

    /**
     * volatile, so the unsynchronised first read in gameDao sees a DAO fully built by another
     * thread.
     */
    private volatile LocalDatabase.GameDao gameDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 2 is the schema version. The same hash is passed as both the identity hash and the
        // legacy hash that opens check.
        SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Column names, types and NOT NULL flags must match onValidateSchema's list
                // exactly, or every open of a freshly created file fails validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `games` (`moves` INTEGER NOT NULL, `elapsed_time` INTEGER NOT NULL, `undo` INTEGER NOT NULL, `date` INTEGER NOT NULL, `autoComplete` INTEGER NOT NULL, `finished` INTEGER NOT NULL, `submitted` INTEGER NOT NULL, `moves_by_hint` INTEGER, `server_id` INTEGER, `firebase_entry` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `games`");
                // mCallbacks may be null when no callback was added to the builder. Each
                // registered callback learns that the data was destroyed.
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored and tracking is set up before any user onOpen callback,
                // so those callbacks see a fully opened database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Rebuilds the expected shape of games: eleven columns, of which only
                // moves_by_hint, server_id and firebase_entry may be null, with id at primary key
                // position 1.
                HashMap<String, TableInfo.Column> columns = new HashMap<>(11);
                columns.put("moves", new TableInfo.Column("moves", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("elapsed_time", new TableInfo.Column("elapsed_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("undo", new TableInfo.Column("undo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("autoComplete", new TableInfo.Column("autoComplete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("finished", new TableInfo.Column("finished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("submitted", new TableInfo.Column("submitted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("moves_by_hint", new TableInfo.Column("moves_by_hint", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("firebase_entry", new TableInfo.Column("firebase_entry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // No foreign keys and no indices are expected, so an index present in the file
                // would make the two shapes unequal.
                TableInfo expected = new TableInfo("games", columns, new HashSet<>(0), new HashSet<>(0));
                TableInfo existing = TableInfo.read(db, "games");
                // Any difference in columns, types, nullability or key makes Room reject the
                // database, with both shapes printed in the message.
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "games(app.firebase.game.DbGameInfo).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // The file name comes from the builder; with a null name the helper opens an in-memory
        // database.
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(openCallback)
                .build();
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only games is tracked, with no views or shadow tables, so observers are notified when
        // that table changes.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "games");
    }

    @Override
    public void clearAllTables() {
        // Deleting touches the disk, so calling this on the main thread throws.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `games`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // Runs even when the delete failed. The checkpoint folds the write-ahead log into the
            // main file. VACUUM, which SQLite refuses inside a transaction, runs only when no
            // outer transaction is still open.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public LocalDatabase.GameDao gameDao() {
        if (gameDao != null) {
            return gameDao;
        }
        // Double-checked: the locked re-check stops two threads that both saw null from building
        // two DAOs.
        synchronized (this) {
            if (gameDao == null) {
                gameDao = new GameDaoImpl(this);
            }
            return gameDao;
        }
    }
}
