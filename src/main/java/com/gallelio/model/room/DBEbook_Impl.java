/*
 * Room database implementation for two annotation tables, bookmarks and highlights, at schema
 * version 1. createOpenHelper wires a delegate whose callbacks create, drop, open and validate
 * those tables. createInvalidationTracker watches the same two tables, clearAllTables empties
 * them, and getDao lazily hands out one AnnotationDaoImpl bound to this database. On open, the
 * delegate stores the database and starts invalidation tracking before any registered callback
 * sees it.
 */
package com.gallelio.model.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.annotations.AnnotationDao;
import app.annotations.AnnotationDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class DBEbook_Impl extends DBEbook {

    /**
     * Written only under the lock in getDao. It is volatile so that the unlocked read there sees a
     * fully built instance.
     */
    public volatile AnnotationDaoImpl _dBBookmarkDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 given to the delegate is the schema version that the open path compares with the
        // file's stored version.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Every column is NOT NULL and id is an autoincrementing primary key. IF NOT
                // EXISTS makes a repeat call harmless. These definitions must stay in step with
                // onValidateSchema, or validation fails on the next open.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `DBBookmarkTable` (`bookId` TEXT NOT NULL, `content` TEXT NOT NULL, `date` TEXT NOT NULL, `date_ts` INTEGER NOT NULL, `page_no` INTEGER NOT NULL, `chapter_no` INTEGER NOT NULL, `href` TEXT NOT NULL, `note` TEXT NOT NULL, `readlocator` TEXT NOT NULL, `chapter_page` INTEGER NOT NULL, `total_page` INTEGER NOT NULL, `memberNo` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `DBHighlightTable` (`bookId` TEXT NOT NULL, `content` TEXT NOT NULL, `date` TEXT NOT NULL, `date_ts` INTEGER NOT NULL, `type` TEXT NOT NULL, `page_number` INTEGER NOT NULL, `chapterNo` INTEGER NOT NULL, `chapter_page` INTEGER NOT NULL, `total_page` INTEGER NOT NULL, `pageId` TEXT NOT NULL, `rangy` TEXT NOT NULL, `note` TEXT NOT NULL, `uuid` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the identity hash that RoomOpenHelper checks on open; it must
                // equal the first hash passed to the RoomOpenHelper constructor below.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '25770c0105263035a8a3b289edf4a6c4')");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Destructive path: both tables are dropped, then each registered callback is told
                // through onDestructiveMigration.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `DBBookmarkTable`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `DBHighlightTable`");
                // The null guard lets the database run with no callback list at all; onCreate and
                // onOpen use the same guard.
                if (DBEbook_Impl.this.mCallbacks != null) {
                    int size = DBEbook_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) DBEbook_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                if (DBEbook_Impl.this.mCallbacks != null) {
                    int size = DBEbook_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) DBEbook_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The database is stored and the invalidation tracker set up before the callbacks
                // run, so a callback that queries or observes tables finds both in place.
                DBEbook_Impl.this.mDatabase = supportSQLiteDatabase;
                DBEbook_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (DBEbook_Impl.this.mCallbacks != null) {
                    int size = DBEbook_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) DBEbook_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Drops FTS sync triggers through DBUtil before migrations run.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override
            public final void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Expected shape of DBBookmarkTable: 13 columns, all NOT NULL, with no default
                // values. id is at primary-key position 1 and every other column is at 0. The
                // foreign-key and index sets are empty.
                HashMap hashMap = new HashMap(13);
                hashMap.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, 1));
                hashMap.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                hashMap.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
                hashMap.put("date_ts", new TableInfo.Column("date_ts", "INTEGER", true, 0, null, 1));
                hashMap.put("page_no", new TableInfo.Column("page_no", "INTEGER", true, 0, null, 1));
                hashMap.put("chapter_no", new TableInfo.Column("chapter_no", "INTEGER", true, 0, null, 1));
                hashMap.put("href", new TableInfo.Column("href", "TEXT", true, 0, null, 1));
                hashMap.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, 1));
                hashMap.put("readlocator", new TableInfo.Column("readlocator", "TEXT", true, 0, null, 1));
                hashMap.put("chapter_page", new TableInfo.Column("chapter_page", "INTEGER", true, 0, null, 1));
                hashMap.put("total_page", new TableInfo.Column("total_page", "INTEGER", true, 0, null, 1));
                hashMap.put("memberNo", new TableInfo.Column("memberNo", "TEXT", true, 0, null, 1));
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo tableInfo = new TableInfo("DBBookmarkTable", hashMap, hashSet, hashSet2);
                // Reads the actual table from the open database and compares it with
                // TableInfo.equals. The first mismatch ends validation, and its message holds both
                // the expected and the found descriptions.
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "DBBookmarkTable");
                if (!tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(false, "DBBookmarkTable(com.gallelio.model.DBBookmarkTable).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
                // The same check for DBHighlightTable and its 14 columns. It is reached only when
                // the bookmark table already matched.
                HashMap hashMap2 = new HashMap(14);
                hashMap2.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, 1));
                hashMap2.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                hashMap2.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
                hashMap2.put("date_ts", new TableInfo.Column("date_ts", "INTEGER", true, 0, null, 1));
                hashMap2.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                hashMap2.put("page_number", new TableInfo.Column("page_number", "INTEGER", true, 0, null, 1));
                hashMap2.put("chapterNo", new TableInfo.Column("chapterNo", "INTEGER", true, 0, null, 1));
                hashMap2.put("chapter_page", new TableInfo.Column("chapter_page", "INTEGER", true, 0, null, 1));
                hashMap2.put("total_page", new TableInfo.Column("total_page", "INTEGER", true, 0, null, 1));
                hashMap2.put("pageId", new TableInfo.Column("pageId", "TEXT", true, 0, null, 1));
                hashMap2.put("rangy", new TableInfo.Column("rangy", "TEXT", true, 0, null, 1));
                hashMap2.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, 1));
                hashMap2.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, 1));
                hashMap2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                HashSet hashSet3 = new HashSet(0);
                HashSet hashSet4 = new HashSet(0);
                TableInfo tableInfo2 = new TableInfo("DBHighlightTable", hashMap2, hashSet3, hashSet4);
                TableInfo read2 = TableInfo.read(supportSQLiteDatabase, "DBHighlightTable");
                if (!tableInfo2.equals(read2)) {
                    return new RoomOpenHelper.ValidationResult(false, "DBHighlightTable(com.gallelio.model.DBHighlightTable).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "25770c0105263035a8a3b289edf4a6c4", "beb9ecce3e0c3b93b8a884175e4f051e");
        // Hands the RoomOpenHelper to the configured factory as the callback of a
        // SupportSQLiteOpenHelper named after the database. Every lifecycle event of the file
        // therefore passes through the delegate above.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(roomOpenHelper).build());
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views are registered; only DBBookmarkTable and DBHighlightTable
        // are tracked for change notifications.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "DBBookmarkTable", "DBHighlightTable");
    }

    @Override
    public final void clearAllTables() {
        // Throws when called on the main thread, since the deletes, the checkpoint and VACUUM
        // below do blocking disk work.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction. They commit together, or both roll back if
            // either throws before setTransactionSuccessful.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `DBBookmarkTable`");
            writableDatabase.execSQL("DELETE FROM `DBHighlightTable`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so VACUUM is skipped when this call sits
            // within an outer transaction that is still open.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final AnnotationDao getDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists. The re-check
        // inside the lock stops two threads from each creating one.
        if (this._dBBookmarkDao != null) {
            return this._dBBookmarkDao;
        }
        synchronized (this) {
            if (this._dBBookmarkDao == null) {
                this._dBBookmarkDao = new AnnotationDaoImpl(this);
            }
            return this._dBBookmarkDao;
        }
    }
}
