/*
 * Backs a Room database for ebook downloads with three tables: user-to-book mappings, downloaded
 * chapters and downloaded books. createOpenHelper wraps a RoomOpenHelper delegate that creates,
 * drops and validates those tables at schema version 1. That delegate forwards lifecycle events to
 * registered callbacks, and the resulting callback is handed to the configured SQLite helper
 * factory. The invalidation tracker watches the same three tables, and clearAllTables empties them
 * in one transaction. daoUserMapping lazily builds one DAO instance that all callers share.
 */
package com.belnovex.mobile.ebook.Room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class DBEbookDownload_Impl extends DBEbookDownload {
  /**
   * Declared volatile so that a DAO published under the lock in daoUserMapping is seen fully built
   * by threads that read it without the lock.
   */
  private volatile DaoEbookDownload _daoEbookDownload;

  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // Delegate(1) fixes the schema version at 1. A stored version that differs makes Room look for
    // migrations and, if the builder allows it, fall back to dropAllTables followed by
    // createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
        // No foreign keys link the tables; userId in the chapter table is a plain integer column.
        // Each table ends with an autoincrement integer primary key, and every other column is NOT
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DBEbookUserMapping` (`memberNum` TEXT NOT NULL, `userBookCode` TEXT NOT NULL, `userCid` TEXT NOT NULL, `saveDate` TEXT NOT NULL, `readDate` TEXT NOT NULL, `userId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DBEbookDownloadChapterList` (`bookCode` TEXT NOT NULL, `bookCid` TEXT NOT NULL, `bookSortno` INTEGER NOT NULL, `downloadURL` TEXT NOT NULL, `downloadFilePath` TEXT NOT NULL, `bookChapterInfo` TEXT NOT NULL, `bookSize` INTEGER NOT NULL, `downloadStatus` TEXT NOT NULL, `downloadPercent` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DBEbookDownloadList` (`bookCode` TEXT NOT NULL, `bookSubject` TEXT NOT NULL, `bookWriter` TEXT NOT NULL, `bookDetailInfo` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // room_master_table keeps the identity hash in the fixed row with id 42. On open, Room
        // compares it with the hash passed to RoomOpenHelper below to catch a schema that changed
        // without a version bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bc08a1842c956231fd226ad3f0a068f9')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
        // With no foreign keys the drop order does not matter. After the drop, registered
        // callbacks are told that the data was destroyed.
        _db.execSQL("DROP TABLE IF EXISTS `DBEbookUserMapping`");
        _db.execSQL("DROP TABLE IF EXISTS `DBEbookDownloadChapterList`");
        _db.execSQL("DROP TABLE IF EXISTS `DBEbookDownloadList`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase _db) {
        // RoomOpenHelper calls createAllTables before this, so the callbacks run against tables
        // that already exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase _db) {
        // Stores the opened database for RoomDatabase and prepares the invalidation tracker on it
        // before the user callbacks run, so those callbacks see a ready tracker.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
        // Removes any Room FTS sync triggers before migrations run, so a migration does not
        // collide with them.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
        // Each expected table is compared with what TableInfo.read finds on disk. The first
        // mismatch returns an invalid result whose message holds both descriptions, and the
        // remaining tables are not checked.
        final HashMap<String, TableInfo.Column> _columnsDBEbookUserMapping = new HashMap<String, TableInfo.Column>(6);
        _columnsDBEbookUserMapping.put("memberNum", new TableInfo.Column("memberNum", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBEbookUserMapping.put("userBookCode", new TableInfo.Column("userBookCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBEbookUserMapping.put("userCid", new TableInfo.Column("userCid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBEbookUserMapping.put("saveDate", new TableInfo.Column("saveDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBEbookUserMapping.put("readDate", new TableInfo.Column("readDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // A primary key position of 1 marks userId as the only key column. Every column is passed
        // as not null with no default value, matching the create statement.
        _columnsDBEbookUserMapping.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDBEbookUserMapping = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDBEbookUserMapping = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDBEbookUserMapping = new TableInfo("DBEbookUserMapping", _columnsDBEbookUserMapping, _foreignKeysDBEbookUserMapping, _indicesDBEbookUserMapping);
        final TableInfo _existingDBEbookUserMapping = TableInfo.read(_db, "DBEbookUserMapping");
        // TableInfo.equals compares columns, foreign keys and indices. An extra column, a changed
        // type or a changed nullability in an existing file therefore fails validation here.
        if (! _infoDBEbookUserMapping.equals(_existingDBEbookUserMapping)) {
          return new RoomOpenHelper.ValidationResult(false, "DBEbookUserMapping(com.belnovex.mobile.ebook.Room.DBEbookUserMapping).\n"
                  + " Expected:\n" + _infoDBEbookUserMapping + "\n"
                  + " Found:\n" + _existingDBEbookUserMapping);
        }
        // Runs the same check for the chapter table's eleven columns, whose key is id.
        final HashMap<String, TableInfo.Column> _columnsDBEbookDownloadChapterList = new HashMap<String, TableInfo.Column>(11);
        _columnsDBEbookDownloadChapterList.put("bookCode", new TableInfo.Column("bookCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBEbookDownloadChapterList.put("bookCid", new TableInfo.Column("bookCid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBEbookDownloadChapterList.put("bookSortno", new TableInfo.Column("bookSortno", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBEbookDownloadChapterList.put("downloadURL", new TableInfo.Column("downloadURL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBEbookDownloadChapterList.put("downloadFilePath", new TableInfo.Column("downloadFilePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBEbookDownloadChapterList.put("bookChapterInfo", new TableInfo.Column("bookChapterInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBEbookDownloadChapterList.put("bookSize", new TableInfo.Column("bookSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBEbookDownloadChapterList.put("downloadStatus", new TableInfo.Column("downloadStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBEbookDownloadChapterList.put("downloadPercent", new TableInfo.Column("downloadPercent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBEbookDownloadChapterList.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBEbookDownloadChapterList.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDBEbookDownloadChapterList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDBEbookDownloadChapterList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDBEbookDownloadChapterList = new TableInfo("DBEbookDownloadChapterList", _columnsDBEbookDownloadChapterList, _foreignKeysDBEbookDownloadChapterList, _indicesDBEbookDownloadChapterList);
        final TableInfo _existingDBEbookDownloadChapterList = TableInfo.read(_db, "DBEbookDownloadChapterList");
        if (! _infoDBEbookDownloadChapterList.equals(_existingDBEbookDownloadChapterList)) {
          return new RoomOpenHelper.ValidationResult(false, "DBEbookDownloadChapterList(com.belnovex.mobile.ebook.Room.DBEbookDownloadChapterList).\n"
                  + " Expected:\n" + _infoDBEbookDownloadChapterList + "\n"
                  + " Found:\n" + _existingDBEbookDownloadChapterList);
        }
        // Runs the same check for the book list table's five columns.
        final HashMap<String, TableInfo.Column> _columnsDBEbookDownloadList = new HashMap<String, TableInfo.Column>(5);
        _columnsDBEbookDownloadList.put("bookCode", new TableInfo.Column("bookCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBEbookDownloadList.put("bookSubject", new TableInfo.Column("bookSubject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBEbookDownloadList.put("bookWriter", new TableInfo.Column("bookWriter", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBEbookDownloadList.put("bookDetailInfo", new TableInfo.Column("bookDetailInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBEbookDownloadList.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDBEbookDownloadList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDBEbookDownloadList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDBEbookDownloadList = new TableInfo("DBEbookDownloadList", _columnsDBEbookDownloadList, _foreignKeysDBEbookDownloadList, _indicesDBEbookDownloadList);
        final TableInfo _existingDBEbookDownloadList = TableInfo.read(_db, "DBEbookDownloadList");
        if (! _infoDBEbookDownloadList.equals(_existingDBEbookDownloadList)) {
          return new RoomOpenHelper.ValidationResult(false, "DBEbookDownloadList(com.belnovex.mobile.ebook.Room.DBEbookDownloadList).\n"
                  + " Expected:\n" + _infoDBEbookDownloadList + "\n"
                  + " Found:\n" + _existingDBEbookDownloadList);
        }
        // This is reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bc08a1842c956231fd226ad3f0a068f9", "8588710783843580017fff40984ee776");
    // The database file name and context come from the Room configuration. The open callback ties
    // table creation, migration and validation to this helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Uses whichever helper factory the builder configured, so the same delegate also works with a
    // custom SQLite implementation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no database views, so only
    // the three named tables are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DBEbookUserMapping","DBEbookDownloadChapterList","DBEbookDownloadList");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, because deleting
    // and vacuuming block the caller.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together or not at all. An exception skips
      // setTransactionSuccessful, so endTransaction rolls the deletes back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DBEbookUserMapping`");
      _db.execSQL("DELETE FROM `DBEbookDownloadChapterList`");
      _db.execSQL("DELETE FROM `DBEbookDownloadList`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally even after a rollback. A full WAL checkpoint writes logged pages back to
      // the main file, and the returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open, for example when clearAllTables is called from inside runInTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO class to the type converter classes it needs, so Room can check that each one
    // was supplied to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DaoEbookDownload.class, DaoEbookDownload_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Both the spec set and the migration list are empty because the database defines no
    // auto-migrations. Version changes must come from builder migrations or the destructive
    // fallback.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public DaoEbookDownload daoUserMapping() {
    // Double-checked locking: once the DAO is built, the unlocked read is the fast path. The
    // second null check under the lock stops two threads from each creating their own DAO.
    if (_daoEbookDownload != null) {
      return _daoEbookDownload;
    } else {
      synchronized(this) {
        if(_daoEbookDownload == null) {
          _daoEbookDownload = new DaoEbookDownload_Impl(this);
        }
        return _daoEbookDownload;
      }
    }
  }
}
