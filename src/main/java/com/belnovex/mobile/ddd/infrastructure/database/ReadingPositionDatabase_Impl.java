/*
 * Implements ReadingPositionDatabase on Room with a single table, reading_position, whose four
 * columns are all NOT NULL and keyed by cid, at schema version 1. createOpenHelper supplies a
 * RoomOpenHelper delegate that creates, drops and validates the table and passes each open, create
 * and destructive-migration event to the registered callbacks. The invalidation tracker watches
 * reading_position. The single DAO instance is created lazily and shared by all callers.
 */
package com.belnovex.mobile.ddd.infrastructure.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.belnovex.mobile.ddd.infrastructure.database.dao.ReadingPositionDao;
import com.belnovex.mobile.ddd.infrastructure.database.dao.ReadingPositionDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class ReadingPositionDatabase_Impl extends ReadingPositionDatabase {
  private volatile ReadingPositionDao _readingPositionDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. RoomOpenHelper compares the two hash strings passed after the delegate
    // with the value stored in room_master_table to detect a schema change.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this statement run on a file that already holds the table without
        // failing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reading_position` (`cid` TEXT NOT NULL, `bookCode` TEXT NOT NULL, `currentPagePosition` INTEGER NOT NULL, `memberId` TEXT NOT NULL, PRIMARY KEY(`cid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in row 42. It must equal the first hash string passed to
        // RoomOpenHelper, or a later open treats the schema as changed.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5a19e0cee899d04fbc344f4db51c6cb7')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration. The table is dropped first, and each registered callback
        // is then told via onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `reading_position`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the invalidation tracker is initialised and the
        // callbacks run, so both already see a usable database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected table description: cid has primary-key position 1, and the other
        // columns have 0 because they are not part of the key. This is compared with what
        // TableInfo.read finds in the file. If a column such as memberId were missing or had
        // another type, the result would be invalid, and the message would list both descriptions.
        final HashMap<String, TableInfo.Column> _columnsReadingPosition = new HashMap<String, TableInfo.Column>(4);
        _columnsReadingPosition.put("cid", new TableInfo.Column("cid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadingPosition.put("bookCode", new TableInfo.Column("bookCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadingPosition.put("currentPagePosition", new TableInfo.Column("currentPagePosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadingPosition.put("memberId", new TableInfo.Column("memberId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReadingPosition = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReadingPosition = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReadingPosition = new TableInfo("reading_position", _columnsReadingPosition, _foreignKeysReadingPosition, _indicesReadingPosition);
        final TableInfo _existingReadingPosition = TableInfo.read(_db, "reading_position");
        if (!_infoReadingPosition.equals(_existingReadingPosition)) {
          return new RoomOpenHelper.ValidationResult(false, "reading_position(com.belnovex.mobile.ddd.infrastructure.database.entity.ReadingPosition).\n"
                  + " Expected:\n" + _infoReadingPosition + "\n"
                  + " Found:\n" + _existingReadingPosition);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5a19e0cee899d04fbc344f4db51c6cb7", "3a29d056e4c1dc0b3def71c7076bdfd0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so the tracker watches reading_position alone.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "reading_position");
  }

  @Override
  public void clearAllTables() {
    // Runs only off the main thread. Rows are deleted inside a transaction, and the WAL checkpoint
    // and VACUUM run after it ends so the freed space is written back and reclaimed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `reading_position`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Asks the DAO implementation which type converters it needs, keyed by the DAO interface.
    _typeConvertersMap.put(ReadingPositionDao.class, ReadingPositionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returns an empty set and list, so this database declares no auto-migrations.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public ReadingPositionDao readingPositionDao() {
    // Double-checked locking on the volatile field means only one DAO is built per database
    // instance, even when several threads ask for it at once.
    if (_readingPositionDao != null) {
      return _readingPositionDao;
    } else {
      synchronized(this) {
        if(_readingPositionDao == null) {
          _readingPositionDao = new ReadingPositionDao_Impl(this);
        }
        return _readingPositionDao;
      }
    }
  }
}
