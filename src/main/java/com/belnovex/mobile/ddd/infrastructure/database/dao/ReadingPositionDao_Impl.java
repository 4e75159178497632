/*
 * Stores and reads a page position for each combination of cid, bookCode and memberId in a Room
 * database table. saveReadingPosition writes one row with INSERT OR REPLACE inside a transaction.
 * getReadingPosition selects the stored currentPagePosition for the three keys. Both run their
 * database work through CoroutinesRoom.execute, so the calling coroutine suspends until the work
 * finishes. The insertion adapter is built once in the constructor and holds the insert SQL and
 * the code that binds an entity's fields to it.
 */
package com.belnovex.mobile.ddd.infrastructure.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.coroutines.Continuation;

import com.belnovex.mobile.ddd.infrastructure.database.entity.ReadingPosition;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class ReadingPositionDao_Impl implements ReadingPositionDao {
  private final RoomDatabase __db;

  /**
   * Created once per DAO and reused for every save, so the insert statement text is defined in one
   * place.
   */
  private final EntityInsertionAdapter<ReadingPosition> __insertionAdapterOfReadingPosition;

  public ReadingPositionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReadingPosition = new EntityInsertionAdapter<ReadingPosition>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // On a constraint conflict, OR REPLACE deletes the existing row and inserts the new one
        // instead of failing the insert.
        return "INSERT OR REPLACE INTO `reading_position` (`cid`,`bookCode`,`currentPagePosition`,`memberId`) VALUES (?,?,?,?)";
      }

      // Placeholders are numbered from 1 in the query's column order: cid 1, bookCode 2,
      // currentPagePosition 3, memberId 4. A null string is bound as SQL NULL.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ReadingPosition entity) {
        if (entity.getCid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCid());
        }
        if (entity.getBookCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getBookCode());
        }
        statement.bindLong(3, entity.getCurrentPagePosition());
        if (entity.getMemberId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMemberId());
        }
      }
    };
  }

  @Override
  public Object saveReadingPosition(final ReadingPosition readingPosition,
      final Continuation<? super Unit> $completion) {
    // The true argument marks this work as a transaction, which matches the explicit transaction
    // opened below.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfReadingPosition.insert(readingPosition);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getReadingPosition(final String cid, final String bookCode, final String memberId,
      final Continuation<? super Integer> $completion) {
    // In SQL, a comparison with NULL is never true, so if any of the three arguments is null, no
    // row matches and the result is null.
    final String _sql = "SELECT currentPagePosition FROM reading_position WHERE cid = ? AND bookCode = ? AND memberId = ?";
    // The statement is sized for three arguments and is taken from a shared pool, so it has to be
    // released after use. The finally block below does this.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    _argIndex = 2;
    if (bookCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookCode);
    }
    _argIndex = 3;
    if (memberId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberId);
    }
    // The signal lets Room abort the query if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // Only the first matching row is read. If no row matches, the result is null. If the
          // column is NULL, the result is also null. A stored value of 12 gives 12.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the statement in finally returns the statement to the
          // pool even when reading the cursor throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // The entity needs no type converters.
    return Collections.emptyList();
  }
}
