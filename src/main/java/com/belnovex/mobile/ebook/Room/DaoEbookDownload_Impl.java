/*
 * Keeps a per-member record of downloaded ebooks in three SQLite tables through Room: book rows in
 * DBEbookDownloadList, chapter rows in DBEbookDownloadChapterList, and member-to-book rows in
 * DBEbookUserMapping. The constructor prepares one insertion adapter per table and one reusable
 * statement per fixed UPDATE or DELETE. Write methods borrow one of these, bind arguments in
 * placeholder order, run it inside a transaction and hand it back. Read methods take a pooled
 * query, walk the cursor and copy columns into entity objects. Chapters are tied to members by the
 * shared userId, by userBookCode = bookCode, or by userCid = bookCid, depending on the query. A
 * null string argument is bound as SQL NULL: in a SET clause it stores NULL, and in a WHERE
 * comparison it matches no rows.
 */
package com.belnovex.mobile.ebook.Room;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements DaoEbookDownload directly on one RoomDatabase. Its only state is that database plus
 * the adapters and statements built once in the constructor and never reassigned, so a single
 * instance serves every call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DaoEbookDownload_Impl implements DaoEbookDownload {
  // Database that every adapter, statement and query here runs against; it also supplies the
  // beginTransaction, setTransactionSuccessful and endTransaction calls that wrap each write.
  private final RoomDatabase __db;

  // Holds the INSERT text and the binding logic for book rows; only insertEbookDownloadList uses
  // it.
  private final EntityInsertionAdapter<DBEbookDownloadList> __insertionAdapterOfDBEbookDownloadList;

  // Holds the INSERT text and the binding logic for chapter rows; only insertChapterList uses it.
  private final EntityInsertionAdapter<DBEbookDownloadChapterList> __insertionAdapterOfDBEbookDownloadChapterList;

  // Holds the INSERT text and the binding logic for member mapping rows; only
  // insertEbookDownloadUser uses it.
  private final EntityInsertionAdapter<DBEbookUserMapping> __insertionAdapterOfDBEbookUserMapping;

  // Shared UPDATE that replaces bookDetailInfo for a bookCode; used only by
  // updateEbookItemBookDetailInfo.
  private final SharedSQLiteStatement __preparedStmtOfUpdateEbookItemBookDetailInfo;

  // Shared UPDATE that writes bookSize for a bookCid; used only by updateChpaterFileSize.
  private final SharedSQLiteStatement __preparedStmtOfUpdateChpaterFileSize;

  // Shared UPDATE that writes downloadFilePath for a bookCid; used only by
  // updateEbookDownloadFilepath.
  private final SharedSQLiteStatement __preparedStmtOfUpdateEbookDownloadFilepath;

  // Shared DELETE of book rows by bookCode; used only by deleteEbookDownload.
  private final SharedSQLiteStatement __preparedStmtOfDeleteEbookDownload;

  // Shared DELETE of chapter rows that match both bookCode and bookCid; used only by
  // deleteChapterList.
  private final SharedSQLiteStatement __preparedStmtOfDeleteChapterList;

  // Shared DELETE of every chapter row of one bookCode; used only by deleteChapterListBooks.
  private final SharedSQLiteStatement __preparedStmtOfDeleteChapterListBooks;

  // Shared DELETE of mapping rows by userBookCode; used only by deleteUserBook.
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserBook;

  // Shared UPDATE of downloadPercent by bookCid. It is the one statement used by both
  // updateDownlaodPercent and updateEbookDownloadPercent.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownlaodPercent;

  // Shared DELETE of chapter rows by bookCid alone; used only by deleteChapter.
  private final SharedSQLiteStatement __preparedStmtOfDeleteChapter;

  // Shared DELETE of mapping rows by userCid; used only by deleteUser.
  private final SharedSQLiteStatement __preparedStmtOfDeleteUser;

  // Shared UPDATE of downloadStatus by bookCid; used only by updateEbookDownloadStatus.
  private final SharedSQLiteStatement __preparedStmtOfUpdateEbookDownloadStatus;

  // Shared UPDATE of readDate, keyed by userBookCode and memberNum together; used only by
  // updateRecentRead.
  private final SharedSQLiteStatement __preparedStmtOfUpdateRecentRead;

  // Builds every adapter and shared statement up front, each tied to __db. Each object only
  // supplies its SQL text through createQuery; Room compiles that text into a statement when the
  // object is first acquired, and after that the compiled statement is reused.
  public DaoEbookDownload_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Book rows bind in the order of the column list in the query: bookCode, bookSubject,
    // bookWriter, bookDetailInfo, then id. Changing the order on either side without the other
    // would put values into the wrong columns.
    this.__insertionAdapterOfDBEbookDownloadList = new EntityInsertionAdapter<DBEbookDownloadList>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint violation throw and undoes this one statement. nullif(?, 0)
        // turns an id of 0 into NULL, so an entity still holding 0 is written with a NULL id; an
        // id of 7 is written as 7.
        return "INSERT OR ABORT INTO `DBEbookDownloadList` (`bookCode`,`bookSubject`,`bookWriter`,`bookDetailInfo`,`id`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DBEbookDownloadList entity) {
        // Each nullable String getter is tested first because SupportSQLiteStatement.bindString
        // rejects null. A null field is therefore stored as SQL NULL.
        if (entity.getBookCode() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getBookCode());
        }
        if (entity.getBookSubject() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getBookSubject());
        }
        if (entity.getBookWriter() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getBookWriter());
        }
        if (entity.getBookDetailInfo() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getBookDetailInfo());
        }
        // getId returns a primitive long, so it is bound with no null branch. A value of 0 reaches
        // the nullif in the query.
        statement.bindLong(5, entity.getId());
      }
    };
    // Chapter rows take eleven values in this order: bookCode, bookCid, bookSortno, downloadURL,
    // downloadFilePath, bookChapterInfo, bookSize, downloadStatus, downloadPercent, userId, id.
    // The bind indices 1 to 11 below must follow the same order.
    this.__insertionAdapterOfDBEbookDownloadChapterList = new EntityInsertionAdapter<DBEbookDownloadChapterList>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // userId is written as given, which links the chapter to the mapping row with the same
        // userId for the userId-based joins. Only the final id passes through nullif.
        return "INSERT OR ABORT INTO `DBEbookDownloadChapterList` (`bookCode`,`bookCid`,`bookSortno`,`downloadURL`,`downloadFilePath`,`bookChapterInfo`,`bookSize`,`downloadStatus`,`downloadPercent`,`userId`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DBEbookDownloadChapterList entity) {
        if (entity.getBookCode() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getBookCode());
        }
        if (entity.getBookCid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getBookCid());
        }
        // bookSortno comes from a primitive getter and is bound as an integer. The same holds for
        // bookSize, downloadPercent and userId further down.
        statement.bindLong(3, entity.getBookSortno());
        if (entity.getDownloadURL() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDownloadURL());
        }
        if (entity.getDownloadFilePath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDownloadFilePath());
        }
        if (entity.getBookChapterInfo() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getBookChapterInfo());
        }
        // bookSize is written as an integer here. Readers that build DBEbookDownloadChapterUser
        // fetch it with getString and get its text form, so 2048 comes back as "2048". The other
        // readers use getLong.
        statement.bindLong(7, entity.getBookSize());
        if (entity.getDownloadStatus() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getDownloadStatus());
        }
        statement.bindLong(9, entity.getDownloadPercent());
        // A userId of 0 is stored as 0, not turned into NULL. Such a chapter then joins only with
        // a mapping row whose userId is 0.
        statement.bindLong(10, entity.getUserId());
        statement.bindLong(11, entity.getId());
      }
    };
    // In this table the column passed through nullif is userId. A mapping built with userId 0 is
    // therefore inserted with a NULL userId.
    this.__insertionAdapterOfDBEbookUserMapping = new EntityInsertionAdapter<DBEbookUserMapping>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR ABORT INTO `DBEbookUserMapping` (`memberNum`,`userBookCode`,`userCid`,`saveDate`,`readDate`,`userId`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DBEbookUserMapping entity) {
        // All five leading columns (memberNum, userBookCode, userCid, saveDate, readDate) are
        // Strings, and each may be null.
        if (entity.getMemberNum() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getMemberNum());
        }
        if (entity.getUserBookCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUserBookCode());
        }
        if (entity.getUserCid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUserCid());
        }
        if (entity.getSaveDate() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSaveDate());
        }
        if (entity.getReadDate() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getReadDate());
        }
        // The sixth placeholder is wrapped in nullif in the query, so a 0 bound here becomes NULL.
        statement.bindLong(6, entity.getUserId());
      }
    };
    // createQuery returns only SQL text. The compiled statement built from that text is what
    // acquire hands out and release takes back.
    this.__preparedStmtOfUpdateEbookItemBookDetailInfo = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Every book row whose bookCode matches gets the new detail. If no row matches, the update
        // changes nothing and no error is raised.
        final String _query = "UPDATE DBEbookDownloadList SET bookDetailInfo = ? WHERE bookCode = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateChpaterFileSize = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Keyed by bookCid alone, so every chapter row carrying this bookCid is updated, whatever
        // its book or userId.
        final String _query = "UPDATE DBEbookDownloadChapterList SET bookSize = ? WHERE bookCid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEbookDownloadFilepath = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Like the size update, this reaches every chapter row with the bookCid, so all of them
        // end up with the same file path.
        final String _query = "UPDATE DBEbookDownloadChapterList SET downloadFilePath = ? WHERE bookCid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEbookDownload = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Touches only DBEbookDownloadList. Chapter and mapping rows with the same code are
        // removed by deleteChapterListBooks and deleteUserBook.
        final String _query = "DELETE FROM DBEbookDownloadList WHERE bookCode = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChapterList = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Both keys must match. With "B1" and "C9", a row (B1, C9) is deleted while (B2, C9)
        // stays.
        final String _query = "DELETE FROM DBEbookDownloadChapterList WHERE bookCode = ? AND bookCid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChapterListBooks = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Deletes every chapter row of the book, for every userId at once.
        final String _query = "DELETE FROM DBEbookDownloadChapterList WHERE bookCode = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUserBook = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Deletes the mapping rows of every member holding this book, not only one member's row.
        final String _query = "DELETE FROM DBEbookUserMapping WHERE userBookCode = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownlaodPercent = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The percent is bound as an integer and the key as a string; both callers follow this
        // placeholder order.
        final String _query = "UPDATE DBEbookDownloadChapterList SET downloadPercent = ? WHERE bookCid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChapter = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Unlike the two-key delete above, this one ignores bookCode, so a cid listed under
        // several books is removed from all of them.
        final String _query = "DELETE FROM DBEbookDownloadChapterList WHERE bookCid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUser = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Compares userCid, not memberNum, so all members' mapping rows that point at the given
        // cid are deleted.
        final String _query = "DELETE FROM DBEbookUserMapping WHERE userCid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEbookDownloadStatus = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Stores the status text as given. The status-filtered chapter queries later compare
        // against this exact string.
        final String _query = "UPDATE DBEbookDownloadChapterList SET downloadStatus = ? WHERE bookCid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRecentRead = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only the row for this member and this book changes. Other members reading the same book
        // keep their own readDate.
        final String _query = "UPDATE DBEbookUserMapping SET readDate = ? WHERE userBookCode = ? AND memberNum = ?";
        return _query;
      }
    };
  }

  // Every column maps to String, int or long, which Room handles without help, so the list of
  // converter classes is empty.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Runs one insert inside its own transaction. If insert throws, setTransactionSuccessful is
  // skipped, endTransaction rolls back, and the exception propagates to the caller.
  @Override
  public void insertEbookDownloadList(final DBEbookDownloadList ebook) {
    // Room checks here that this thread is not inside a suspending transaction, where a blocking
    // call like this one is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBEbookDownloadList.insert(ebook);
      // Marks the work as committed. Without it, endTransaction would roll back even a successful
      // insert.
      __db.setTransactionSuccessful();
    } finally {
      // Placed in finally so the transaction is always closed, including when the insert fails.
      __db.endTransaction();
    }
  }

  // Same transaction pattern as insertEbookDownloadList, for one chapter row. A constraint
  // violation aborts only this chapter and throws.
  @Override
  public void insertChapterList(final DBEbookDownloadChapterList ebook) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBEbookDownloadChapterList.insert(ebook);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts one member-to-book row. The key the row receives is not returned; getLatestId reads
  // the largest userId currently in the table.
  @Override
  public void insertEbookDownloadUser(final DBEbookUserMapping user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBEbookUserMapping.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Borrows the shared statement, binds detailInfo to the SET placeholder and bookCode to the
  // WHERE placeholder, runs it in a transaction and returns the statement. The changed-row count
  // is dropped, so a bookCode with no row looks the same as a success.
  @Override
  public void updateEbookItemBookDetailInfo(final String detailInfo, final String bookCode) {
    __db.assertNotSuspendingTransaction();
    // acquire returns the cached compiled statement, or a new one if another call is holding it.
    // The release in the outer finally is what lets later calls reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEbookItemBookDetailInfo.acquire();
    int _argIndex = 1;
    // A null detailInfo clears the column to NULL instead of skipping the update.
    if (detailInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, detailInfo);
    }
    // A null bookCode makes bookCode = NULL unknown for every row, so nothing is updated.
    _argIndex = 2;
    if (bookCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookCode);
    }
    // The inner try closes the transaction and the outer try releases the statement, so a failure
    // in either step still frees both.
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of affected rows, and that number is ignored
        // here.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateEbookItemBookDetailInfo.release(_stmt);
    }
  }

  // Writes fileSize, passed in as a String, into bookSize for every chapter row with this bookCid.
  // The size is bound first and the key second, matching the query.
  @Override
  public void updateChpaterFileSize(final String fileSize, final String bookCid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChpaterFileSize.acquire();
    int _argIndex = 1;
    // A null fileSize stores NULL. Readers that use getLong on bookSize then see 0L, while readers
    // that check isNull and use getString see null.
    if (fileSize == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileSize);
    }
    _argIndex = 2;
    if (bookCid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookCid);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateChpaterFileSize.release(_stmt);
    }
  }

  // The parameters arrive as (bookCid, filePath), but the SQL needs the path first. So filePath is
  // bound to index 1 and bookCid to index 2, and callers must pass the cid first.
  @Override
  public void updateEbookDownloadFilepath(final String bookCid, final String filePath) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEbookDownloadFilepath.acquire();
    int _argIndex = 1;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    // Index 2 is the WHERE key, so a null bookCid updates no row.
    _argIndex = 2;
    if (bookCid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookCid);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateEbookDownloadFilepath.release(_stmt);
    }
  }

  // Deletes the book row or rows for bookCode in one transaction. Only DBEbookDownloadList is
  // affected by this statement.
  @Override
  public void deleteEbookDownload(final String bookCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEbookDownload.acquire();
    int _argIndex = 1;
    if (bookCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookCode);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteEbookDownload.release(_stmt);
    }
  }

  // Binds bookCode to index 1 and bookCid to index 2, in the same order as the parameters. If
  // either is null, no row matches and nothing is deleted.
  @Override
  public void deleteChapterList(final String bookCode, final String bookCid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChapterList.acquire();
    int _argIndex = 1;
    if (bookCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookCode);
    }
    _argIndex = 2;
    if (bookCid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookCid);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteChapterList.release(_stmt);
    }
  }

  // Removes the chapter rows of one book in a single statement and transaction; it does not loop
  // over the chapters one by one.
  @Override
  public void deleteChapterListBooks(final String bookCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChapterListBooks.acquire();
    int _argIndex = 1;
    if (bookCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookCode);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteChapterListBooks.release(_stmt);
    }
  }

  // Deletes every mapping row whose userBookCode matches, for all members. Chapter rows that
  // joined to those mappings through userId remain.
  @Override
  public void deleteUserBook(final String userBookCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserBook.acquire();
    int _argIndex = 1;
    if (userBookCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userBookCode);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteUserBook.release(_stmt);
    }
  }

  // Shares its compiled statement with updateEbookDownloadPercent. Because each call acquires and
  // releases the statement around its own work, the two never bind into the same instance at the
  // same time.
  @Override
  public void updateDownlaodPercent(final int downloadPercent, final String downloadURL) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownlaodPercent.acquire();
    int _argIndex = 1;
    // The int percent is widened to long for bindLong, so 75 is stored as the integer 75.
    _stmt.bindLong(_argIndex, downloadPercent);
    _argIndex = 2;
    if (downloadURL == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, downloadURL);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateDownlaodPercent.release(_stmt);
    }
  }

  // Deletes by bookCid alone, so the chapter disappears from every book that lists it.
  // deleteChapterList is the variant that also checks bookCode.
  @Override
  public void deleteChapter(final String cid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChapter.acquire();
    int _argIndex = 1;
    if (cid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cid);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteChapter.release(_stmt);
    }
  }

  // The argument named cid is compared with userCid, so every member's mapping row pointing at
  // that cid is deleted.
  @Override
  public void deleteUser(final String cid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUser.acquire();
    int _argIndex = 1;
    if (cid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cid);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteUser.release(_stmt);
    }
  }

  // Sets the status text on every chapter row with this bookCid. Binding order is status first,
  // key second.
  @Override
  public void updateEbookDownloadStatus(final String downloadStatus, final String bookCid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEbookDownloadStatus.acquire();
    int _argIndex = 1;
    if (downloadStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, downloadStatus);
    }
    _argIndex = 2;
    if (bookCid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookCid);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateEbookDownloadStatus.release(_stmt);
    }
  }

  // Same SQL and shared statement as updateDownlaodPercent, with the second argument used as the
  // bookCid. For example, 40 with "C3" sets downloadPercent to 40 on every row whose bookCid is
  // "C3".
  @Override
  public void updateEbookDownloadPercent(final int downloadPercent, final String bookCid) {
    __db.assertNotSuspendingTransaction();
    // This is the same shared statement object as in updateDownlaodPercent. The release in finally
    // lets that method acquire it again afterwards.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownlaodPercent.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, downloadPercent);
    _argIndex = 2;
    if (bookCid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookCid);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateDownlaodPercent.release(_stmt);
    }
  }

  // Binds three values in query order: readDate, then bookCode into userBookCode, then memberNum.
  // A null in either key leaves every row unchanged. selectEbookDownloadListASCRecent sorts on the
  // value written here.
  @Override
  public void updateRecentRead(final String readDate, final String bookCode,
      final String memberNum) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRecentRead.acquire();
    // readDate may be null, which stores NULL. The recent-read list then sorts that book after
    // every book with a readDate.
    int _argIndex = 1;
    if (readDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, readDate);
    }
    _argIndex = 2;
    if (bookCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookCode);
    }
    _argIndex = 3;
    if (memberNum == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, memberNum);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateRecentRead.release(_stmt);
    }
  }

  // Lists one entry per book that memberNum holds, joined with a mapping row and sorted by
  // saveDate, oldest first. It always returns a new list, empty when nothing matches.
  @Override
  public List<DBEbookDownloadListUser> selectEbookDownloadListASC(final String memberNum) {
    // GROUP BY bookCode with SELECT * keeps one row per book. When a member has several mapping
    // rows for one book, SQLite takes saveDate and the other mapping columns from one row of that
    // group without saying which.
    final String _sql = "SELECT * FROM DBEbookDownloadList JOIN DBEbookUserMapping ON DBEbookUserMapping.userBookCode = DBEbookDownloadList.bookCode WHERE memberNum = ? GROUP BY bookCode ORDER BY saveDate ASC";
    // Takes a query object from Room's pool with room for one argument. It goes back to the pool
    // through release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (memberNum == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberNum);
    }
    // Checked after binding but before the query runs. Reads use no transaction, since one SELECT
    // is atomic on its own.
    __db.assertNotSuspendingTransaction();
    // The false and null arguments ask for no cursor copying and no cancellation signal, so rows
    // are read straight from this cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are found by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the joined result lacks a column, so a renamed column fails
      // here rather than reading the wrong data.
      final int _cursorIndexOfBookSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSubject");
      final int _cursorIndexOfBookWriter = CursorUtil.getColumnIndexOrThrow(_cursor, "bookWriter");
      final int _cursorIndexOfBookDetailInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookDetailInfo");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMemberNum = CursorUtil.getColumnIndexOrThrow(_cursor, "memberNum");
      final int _cursorIndexOfUserBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "userBookCode");
      final int _cursorIndexOfUserCid = CursorUtil.getColumnIndexOrThrow(_cursor, "userCid");
      final int _cursorIndexOfSaveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "saveDate");
      final int _cursorIndexOfReadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "readDate");
      // The list is pre-sized to the row count so it does not grow while filling.
      final List<DBEbookDownloadListUser> _result = new ArrayList<DBEbookDownloadListUser>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one. An empty
      // cursor skips the loop entirely.
      while(_cursor.moveToNext()) {
        final DBEbookDownloadListUser _item;
        final String _tmpBookSubject;
        // Each String column is tested with isNull so that a SQL NULL becomes a Java null.
        if (_cursor.isNull(_cursorIndexOfBookSubject)) {
          _tmpBookSubject = null;
        } else {
          _tmpBookSubject = _cursor.getString(_cursorIndexOfBookSubject);
        }
        final String _tmpBookWriter;
        if (_cursor.isNull(_cursorIndexOfBookWriter)) {
          _tmpBookWriter = null;
        } else {
          _tmpBookWriter = _cursor.getString(_cursorIndexOfBookWriter);
        }
        final String _tmpBookDetailInfo;
        if (_cursor.isNull(_cursorIndexOfBookDetailInfo)) {
          _tmpBookDetailInfo = null;
        } else {
          _tmpBookDetailInfo = _cursor.getString(_cursorIndexOfBookDetailInfo);
        }
        final String _tmpMemberNum;
        if (_cursor.isNull(_cursorIndexOfMemberNum)) {
          _tmpMemberNum = null;
        } else {
          _tmpMemberNum = _cursor.getString(_cursorIndexOfMemberNum);
        }
        final String _tmpUserBookCode;
        if (_cursor.isNull(_cursorIndexOfUserBookCode)) {
          _tmpUserBookCode = null;
        } else {
          _tmpUserBookCode = _cursor.getString(_cursorIndexOfUserBookCode);
        }
        final String _tmpUserCid;
        if (_cursor.isNull(_cursorIndexOfUserCid)) {
          _tmpUserCid = null;
        } else {
          _tmpUserCid = _cursor.getString(_cursorIndexOfUserCid);
        }
        final String _tmpSaveDate;
        if (_cursor.isNull(_cursorIndexOfSaveDate)) {
          _tmpSaveDate = null;
        } else {
          _tmpSaveDate = _cursor.getString(_cursorIndexOfSaveDate);
        }
        final String _tmpReadDate;
        if (_cursor.isNull(_cursorIndexOfReadDate)) {
          _tmpReadDate = null;
        } else {
          _tmpReadDate = _cursor.getString(_cursorIndexOfReadDate);
        }
        // The constructor order is memberNum, userBookCode, userCid, saveDate, readDate,
        // bookSubject, bookWriter, bookDetailInfo. bookCode is not passed because the join makes
        // it equal to userBookCode.
        _item = new DBEbookDownloadListUser(_tmpMemberNum,_tmpUserBookCode,_tmpUserCid,_tmpSaveDate,_tmpReadDate,_tmpBookSubject,_tmpBookWriter,_tmpBookDetailInfo);
        // id is not a constructor argument, so it is set afterwards. It comes from the book table,
        // the only joined table with a column named id.
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool on every path, including when
      // building a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Same join, grouping and mapping as selectEbookDownloadListASC, but ordered by saveDate newest
  // first. Books with equal saveDate have no defined order among themselves.
  @Override
  public List<DBEbookDownloadListUser> selectEbookDownloadListDESC(final String memberNum) {
    // A bare JOIN is an inner join, just like INNER JOIN in the title and writer variants. A book
    // with no mapping row for this member never appears.
    final String _sql = "SELECT * FROM DBEbookDownloadList JOIN DBEbookUserMapping ON DBEbookUserMapping.userBookCode = DBEbookDownloadList.bookCode WHERE memberNum = ? GROUP BY bookCode ORDER BY saveDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (memberNum == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberNum);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSubject");
      final int _cursorIndexOfBookWriter = CursorUtil.getColumnIndexOrThrow(_cursor, "bookWriter");
      final int _cursorIndexOfBookDetailInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookDetailInfo");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMemberNum = CursorUtil.getColumnIndexOrThrow(_cursor, "memberNum");
      final int _cursorIndexOfUserBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "userBookCode");
      final int _cursorIndexOfUserCid = CursorUtil.getColumnIndexOrThrow(_cursor, "userCid");
      final int _cursorIndexOfSaveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "saveDate");
      final int _cursorIndexOfReadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "readDate");
      // Pre-sizing does not add elements, so a query with no rows still returns this empty list,
      // never null.
      final List<DBEbookDownloadListUser> _result = new ArrayList<DBEbookDownloadListUser>(_cursor.getCount());
      // Each pass builds a fresh DBEbookDownloadListUser. Nothing carries over between rows except
      // the column indexes found before the loop.
      while(_cursor.moveToNext()) {
        final DBEbookDownloadListUser _item;
        final String _tmpBookSubject;
        if (_cursor.isNull(_cursorIndexOfBookSubject)) {
          _tmpBookSubject = null;
        } else {
          _tmpBookSubject = _cursor.getString(_cursorIndexOfBookSubject);
        }
        final String _tmpBookWriter;
        if (_cursor.isNull(_cursorIndexOfBookWriter)) {
          _tmpBookWriter = null;
        } else {
          _tmpBookWriter = _cursor.getString(_cursorIndexOfBookWriter);
        }
        final String _tmpBookDetailInfo;
        if (_cursor.isNull(_cursorIndexOfBookDetailInfo)) {
          _tmpBookDetailInfo = null;
        } else {
          _tmpBookDetailInfo = _cursor.getString(_cursorIndexOfBookDetailInfo);
        }
        final String _tmpMemberNum;
        if (_cursor.isNull(_cursorIndexOfMemberNum)) {
          _tmpMemberNum = null;
        } else {
          _tmpMemberNum = _cursor.getString(_cursorIndexOfMemberNum);
        }
        final String _tmpUserBookCode;
        if (_cursor.isNull(_cursorIndexOfUserBookCode)) {
          _tmpUserBookCode = null;
        } else {
          _tmpUserBookCode = _cursor.getString(_cursorIndexOfUserBookCode);
        }
        final String _tmpUserCid;
        if (_cursor.isNull(_cursorIndexOfUserCid)) {
          _tmpUserCid = null;
        } else {
          _tmpUserCid = _cursor.getString(_cursorIndexOfUserCid);
        }
        final String _tmpSaveDate;
        if (_cursor.isNull(_cursorIndexOfSaveDate)) {
          _tmpSaveDate = null;
        } else {
          _tmpSaveDate = _cursor.getString(_cursorIndexOfSaveDate);
        }
        final String _tmpReadDate;
        if (_cursor.isNull(_cursorIndexOfReadDate)) {
          _tmpReadDate = null;
        } else {
          _tmpReadDate = _cursor.getString(_cursorIndexOfReadDate);
        }
        _item = new DBEbookDownloadListUser(_tmpMemberNum,_tmpUserBookCode,_tmpUserCid,_tmpSaveDate,_tmpReadDate,_tmpBookSubject,_tmpBookWriter,_tmpBookDetailInfo);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Sorts the member's books by bookSubject ascending. Unless the column declares another
  // collation, SQLite compares by bytes, so uppercase Latin letters sort before lowercase ones and
  // a NULL subject comes first.
  @Override
  public List<DBEbookDownloadListUser> selectEbookDownloadListASCTitle(final String memberNum) {
    // The joined, grouped result has the same shape as the saveDate variants, so the same column
    // lookups and constructor order below apply unchanged.
    final String _sql = "SELECT * FROM DBEbookDownloadList INNER JOIN DBEbookUserMapping ON DBEbookUserMapping.userBookCode = DBEbookDownloadList.bookCode WHERE memberNum = ? GROUP BY bookCode ORDER BY bookSubject ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (memberNum == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberNum);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSubject");
      final int _cursorIndexOfBookWriter = CursorUtil.getColumnIndexOrThrow(_cursor, "bookWriter");
      final int _cursorIndexOfBookDetailInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookDetailInfo");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMemberNum = CursorUtil.getColumnIndexOrThrow(_cursor, "memberNum");
      final int _cursorIndexOfUserBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "userBookCode");
      final int _cursorIndexOfUserCid = CursorUtil.getColumnIndexOrThrow(_cursor, "userCid");
      final int _cursorIndexOfSaveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "saveDate");
      final int _cursorIndexOfReadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "readDate");
      // Rows arrive already sorted by SQLite, and the loop keeps that order when appending.
      final List<DBEbookDownloadListUser> _result = new ArrayList<DBEbookDownloadListUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBEbookDownloadListUser _item;
        final String _tmpBookSubject;
        if (_cursor.isNull(_cursorIndexOfBookSubject)) {
          _tmpBookSubject = null;
        } else {
          _tmpBookSubject = _cursor.getString(_cursorIndexOfBookSubject);
        }
        final String _tmpBookWriter;
        if (_cursor.isNull(_cursorIndexOfBookWriter)) {
          _tmpBookWriter = null;
        } else {
          _tmpBookWriter = _cursor.getString(_cursorIndexOfBookWriter);
        }
        final String _tmpBookDetailInfo;
        if (_cursor.isNull(_cursorIndexOfBookDetailInfo)) {
          _tmpBookDetailInfo = null;
        } else {
          _tmpBookDetailInfo = _cursor.getString(_cursorIndexOfBookDetailInfo);
        }
        final String _tmpMemberNum;
        if (_cursor.isNull(_cursorIndexOfMemberNum)) {
          _tmpMemberNum = null;
        } else {
          _tmpMemberNum = _cursor.getString(_cursorIndexOfMemberNum);
        }
        final String _tmpUserBookCode;
        if (_cursor.isNull(_cursorIndexOfUserBookCode)) {
          _tmpUserBookCode = null;
        } else {
          _tmpUserBookCode = _cursor.getString(_cursorIndexOfUserBookCode);
        }
        final String _tmpUserCid;
        if (_cursor.isNull(_cursorIndexOfUserCid)) {
          _tmpUserCid = null;
        } else {
          _tmpUserCid = _cursor.getString(_cursorIndexOfUserCid);
        }
        final String _tmpSaveDate;
        if (_cursor.isNull(_cursorIndexOfSaveDate)) {
          _tmpSaveDate = null;
        } else {
          _tmpSaveDate = _cursor.getString(_cursorIndexOfSaveDate);
        }
        final String _tmpReadDate;
        if (_cursor.isNull(_cursorIndexOfReadDate)) {
          _tmpReadDate = null;
        } else {
          _tmpReadDate = _cursor.getString(_cursorIndexOfReadDate);
        }
        _item = new DBEbookDownloadListUser(_tmpMemberNum,_tmpUserBookCode,_tmpUserCid,_tmpSaveDate,_tmpReadDate,_tmpBookSubject,_tmpBookWriter,_tmpBookDetailInfo);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same as the title variant but keyed on bookWriter. Books by the same writer come out in no
  // defined order among themselves.
  @Override
  public List<DBEbookDownloadListUser> selectEbookDownloadListASCWriter(final String memberNum) {
    // The trailing space in the SQL text has no effect on the query.
    final String _sql = "SELECT * FROM DBEbookDownloadList INNER JOIN DBEbookUserMapping ON DBEbookUserMapping.userBookCode = DBEbookDownloadList.bookCode WHERE memberNum = ? GROUP BY bookCode ORDER BY bookWriter ASC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (memberNum == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberNum);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSubject");
      final int _cursorIndexOfBookWriter = CursorUtil.getColumnIndexOrThrow(_cursor, "bookWriter");
      final int _cursorIndexOfBookDetailInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookDetailInfo");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMemberNum = CursorUtil.getColumnIndexOrThrow(_cursor, "memberNum");
      final int _cursorIndexOfUserBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "userBookCode");
      final int _cursorIndexOfUserCid = CursorUtil.getColumnIndexOrThrow(_cursor, "userCid");
      final int _cursorIndexOfSaveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "saveDate");
      final int _cursorIndexOfReadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "readDate");
      // As in the other list readers, an unmatched member yields an empty list.
      final List<DBEbookDownloadListUser> _result = new ArrayList<DBEbookDownloadListUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBEbookDownloadListUser _item;
        final String _tmpBookSubject;
        if (_cursor.isNull(_cursorIndexOfBookSubject)) {
          _tmpBookSubject = null;
        } else {
          _tmpBookSubject = _cursor.getString(_cursorIndexOfBookSubject);
        }
        final String _tmpBookWriter;
        if (_cursor.isNull(_cursorIndexOfBookWriter)) {
          _tmpBookWriter = null;
        } else {
          _tmpBookWriter = _cursor.getString(_cursorIndexOfBookWriter);
        }
        final String _tmpBookDetailInfo;
        if (_cursor.isNull(_cursorIndexOfBookDetailInfo)) {
          _tmpBookDetailInfo = null;
        } else {
          _tmpBookDetailInfo = _cursor.getString(_cursorIndexOfBookDetailInfo);
        }
        final String _tmpMemberNum;
        if (_cursor.isNull(_cursorIndexOfMemberNum)) {
          _tmpMemberNum = null;
        } else {
          _tmpMemberNum = _cursor.getString(_cursorIndexOfMemberNum);
        }
        final String _tmpUserBookCode;
        if (_cursor.isNull(_cursorIndexOfUserBookCode)) {
          _tmpUserBookCode = null;
        } else {
          _tmpUserBookCode = _cursor.getString(_cursorIndexOfUserBookCode);
        }
        final String _tmpUserCid;
        if (_cursor.isNull(_cursorIndexOfUserCid)) {
          _tmpUserCid = null;
        } else {
          _tmpUserCid = _cursor.getString(_cursorIndexOfUserCid);
        }
        final String _tmpSaveDate;
        if (_cursor.isNull(_cursorIndexOfSaveDate)) {
          _tmpSaveDate = null;
        } else {
          _tmpSaveDate = _cursor.getString(_cursorIndexOfSaveDate);
        }
        final String _tmpReadDate;
        if (_cursor.isNull(_cursorIndexOfReadDate)) {
          _tmpReadDate = null;
        } else {
          _tmpReadDate = _cursor.getString(_cursorIndexOfReadDate);
        }
        _item = new DBEbookDownloadListUser(_tmpMemberNum,_tmpUserBookCode,_tmpUserCid,_tmpSaveDate,_tmpReadDate,_tmpBookSubject,_tmpBookWriter,_tmpBookDetailInfo);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Orders by readDate descending, so the book whose readDate was written last by updateRecentRead
  // comes first and books with a NULL readDate come last. Both follow from SQLite treating NULL as
  // the smallest value.
  @Override
  public List<DBEbookDownloadListUser> selectEbookDownloadListASCRecent(final String memberNum) {
    // Grouping by bookCode happens before sorting, so the readDate used for a book is the one
    // taken from its chosen group row.
    final String _sql = "SELECT * FROM DBEbookDownloadList INNER JOIN DBEbookUserMapping ON DBEbookUserMapping.userBookCode = DBEbookDownloadList.bookCode WHERE memberNum = ? GROUP BY bookCode ORDER BY readDate DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (memberNum == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberNum);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSubject");
      final int _cursorIndexOfBookWriter = CursorUtil.getColumnIndexOrThrow(_cursor, "bookWriter");
      final int _cursorIndexOfBookDetailInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookDetailInfo");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMemberNum = CursorUtil.getColumnIndexOrThrow(_cursor, "memberNum");
      final int _cursorIndexOfUserBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "userBookCode");
      final int _cursorIndexOfUserCid = CursorUtil.getColumnIndexOrThrow(_cursor, "userCid");
      final int _cursorIndexOfSaveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "saveDate");
      final int _cursorIndexOfReadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "readDate");
      final List<DBEbookDownloadListUser> _result = new ArrayList<DBEbookDownloadListUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBEbookDownloadListUser _item;
        final String _tmpBookSubject;
        if (_cursor.isNull(_cursorIndexOfBookSubject)) {
          _tmpBookSubject = null;
        } else {
          _tmpBookSubject = _cursor.getString(_cursorIndexOfBookSubject);
        }
        final String _tmpBookWriter;
        if (_cursor.isNull(_cursorIndexOfBookWriter)) {
          _tmpBookWriter = null;
        } else {
          _tmpBookWriter = _cursor.getString(_cursorIndexOfBookWriter);
        }
        final String _tmpBookDetailInfo;
        if (_cursor.isNull(_cursorIndexOfBookDetailInfo)) {
          _tmpBookDetailInfo = null;
        } else {
          _tmpBookDetailInfo = _cursor.getString(_cursorIndexOfBookDetailInfo);
        }
        final String _tmpMemberNum;
        if (_cursor.isNull(_cursorIndexOfMemberNum)) {
          _tmpMemberNum = null;
        } else {
          _tmpMemberNum = _cursor.getString(_cursorIndexOfMemberNum);
        }
        final String _tmpUserBookCode;
        if (_cursor.isNull(_cursorIndexOfUserBookCode)) {
          _tmpUserBookCode = null;
        } else {
          _tmpUserBookCode = _cursor.getString(_cursorIndexOfUserBookCode);
        }
        final String _tmpUserCid;
        if (_cursor.isNull(_cursorIndexOfUserCid)) {
          _tmpUserCid = null;
        } else {
          _tmpUserCid = _cursor.getString(_cursorIndexOfUserCid);
        }
        final String _tmpSaveDate;
        if (_cursor.isNull(_cursorIndexOfSaveDate)) {
          _tmpSaveDate = null;
        } else {
          _tmpSaveDate = _cursor.getString(_cursorIndexOfSaveDate);
        }
        final String _tmpReadDate;
        if (_cursor.isNull(_cursorIndexOfReadDate)) {
          _tmpReadDate = null;
        } else {
          _tmpReadDate = _cursor.getString(_cursorIndexOfReadDate);
        }
        _item = new DBEbookDownloadListUser(_tmpMemberNum,_tmpUserBookCode,_tmpUserCid,_tmpSaveDate,_tmpReadDate,_tmpBookSubject,_tmpBookWriter,_tmpBookDetailInfo);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the chapters of bookCode that belong to memberNum and whose downloadStatus equals the
  // given text, in bookSortno order. Each chapter is merged with its mapping row's fields.
  @Override
  public List<DBEbookDownloadChapterUser> selectEbookChapterDownloadListASC(final String bookCode,
      final String downloadStatus, final String memberNum) {
    // Mapping and chapter rows are paired through userId, so a chapter is found only if it was
    // inserted with the userId of that member's mapping row. The placeholder order is bookCode,
    // memberNum, downloadStatus, which differs from the parameter order.
    final String _sql = "SELECT * FROM DBEbookUserMapping INNER JOIN DBEbookDownloadChapterList ON DBEbookUserMapping.userId = DBEbookDownloadChapterList.userId WHERE bookCode = ? AND memberNum = ? AND downloadStatus = ? ORDER BY bookSortno ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (bookCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookCode);
    }
    // memberNum fills index 2 even though it is the third parameter.
    _argIndex = 2;
    if (memberNum == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberNum);
    }
    // downloadStatus is the second parameter but fills the third placeholder.
    _argIndex = 3;
    if (downloadStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, downloadStatus);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Both joined tables have a userId column, but this mapping never reads userId, so the
      // duplicate name does not matter here.
      final int _cursorIndexOfMemberNum = CursorUtil.getColumnIndexOrThrow(_cursor, "memberNum");
      final int _cursorIndexOfUserBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "userBookCode");
      final int _cursorIndexOfUserCid = CursorUtil.getColumnIndexOrThrow(_cursor, "userCid");
      final int _cursorIndexOfSaveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "saveDate");
      final int _cursorIndexOfReadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "readDate");
      final int _cursorIndexOfBookSortno = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSortno");
      final int _cursorIndexOfDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadURL");
      final int _cursorIndexOfDownloadFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadFilePath");
      final int _cursorIndexOfBookChapterInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookChapterInfo");
      final int _cursorIndexOfBookSize = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSize");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPercent");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<DBEbookDownloadChapterUser> _result = new ArrayList<DBEbookDownloadChapterUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBEbookDownloadChapterUser _item;
        final String _tmpMemberNum;
        if (_cursor.isNull(_cursorIndexOfMemberNum)) {
          _tmpMemberNum = null;
        } else {
          _tmpMemberNum = _cursor.getString(_cursorIndexOfMemberNum);
        }
        final String _tmpUserBookCode;
        if (_cursor.isNull(_cursorIndexOfUserBookCode)) {
          _tmpUserBookCode = null;
        } else {
          _tmpUserBookCode = _cursor.getString(_cursorIndexOfUserBookCode);
        }
        final String _tmpUserCid;
        if (_cursor.isNull(_cursorIndexOfUserCid)) {
          _tmpUserCid = null;
        } else {
          _tmpUserCid = _cursor.getString(_cursorIndexOfUserCid);
        }
        final String _tmpSaveDate;
        if (_cursor.isNull(_cursorIndexOfSaveDate)) {
          _tmpSaveDate = null;
        } else {
          _tmpSaveDate = _cursor.getString(_cursorIndexOfSaveDate);
        }
        final String _tmpReadDate;
        if (_cursor.isNull(_cursorIndexOfReadDate)) {
          _tmpReadDate = null;
        } else {
          _tmpReadDate = _cursor.getString(_cursorIndexOfReadDate);
        }
        // bookSortno is a primitive int read without a null check. CursorWindow returns 0 for a
        // NULL integer read, so a missing sort number shows up as 0.
        final int _tmpBookSortno;
        _tmpBookSortno = _cursor.getInt(_cursorIndexOfBookSortno);
        final String _tmpDownloadURL;
        if (_cursor.isNull(_cursorIndexOfDownloadURL)) {
          _tmpDownloadURL = null;
        } else {
          _tmpDownloadURL = _cursor.getString(_cursorIndexOfDownloadURL);
        }
        final String _tmpDownloadFilePath;
        if (_cursor.isNull(_cursorIndexOfDownloadFilePath)) {
          _tmpDownloadFilePath = null;
        } else {
          _tmpDownloadFilePath = _cursor.getString(_cursorIndexOfDownloadFilePath);
        }
        final String _tmpBookChapterInfo;
        if (_cursor.isNull(_cursorIndexOfBookChapterInfo)) {
          _tmpBookChapterInfo = null;
        } else {
          _tmpBookChapterInfo = _cursor.getString(_cursorIndexOfBookChapterInfo);
        }
        // bookSize is read as text because DBEbookDownloadChapterUser takes it as a String. An
        // integer 2048 in the column becomes "2048".
        final String _tmpBookSize;
        if (_cursor.isNull(_cursorIndexOfBookSize)) {
          _tmpBookSize = null;
        } else {
          _tmpBookSize = _cursor.getString(_cursorIndexOfBookSize);
        }
        final String _tmpDownloadStatus;
        if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
          _tmpDownloadStatus = null;
        } else {
          _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        }
        final int _tmpDownloadPercent;
        _tmpDownloadPercent = _cursor.getInt(_cursorIndexOfDownloadPercent);
        // Argument order matters here: downloadStatus comes between saveDate and readDate, and
        // bookSize is the String read above. bookCode, bookCid and userId are not carried into the
        // object.
        _item = new DBEbookDownloadChapterUser(_tmpMemberNum,_tmpUserBookCode,_tmpUserCid,_tmpSaveDate,_tmpDownloadStatus,_tmpReadDate,_tmpBookSortno,_tmpDownloadURL,_tmpDownloadFilePath,_tmpBookChapterInfo,_tmpBookSize,_tmpDownloadPercent);
        // id comes from the chapter table, the only joined table with a column of that name.
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same filter, join and mapping as selectEbookChapterDownloadListASC, plus bookSize != 0. With
  // sizes 0, 512 and 900 only the last two come back. A NULL size also fails the test and is left
  // out.
  @Override
  public List<DBEbookDownloadChapterUser> selectEbookChapterDownloadListWithoutSample(
      final String bookCode, final String downloadStatus, final String memberNum) {
    // The extra condition adds no placeholder, so three arguments are bound, in the same order as
    // the unfiltered variant.
    final String _sql = "SELECT * FROM DBEbookUserMapping INNER JOIN DBEbookDownloadChapterList ON DBEbookUserMapping.userId = DBEbookDownloadChapterList.userId WHERE bookCode = ? AND memberNum = ? AND downloadStatus = ? AND bookSize != 0 ORDER BY bookSortno ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (bookCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookCode);
    }
    _argIndex = 2;
    if (memberNum == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberNum);
    }
    _argIndex = 3;
    if (downloadStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, downloadStatus);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMemberNum = CursorUtil.getColumnIndexOrThrow(_cursor, "memberNum");
      final int _cursorIndexOfUserBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "userBookCode");
      final int _cursorIndexOfUserCid = CursorUtil.getColumnIndexOrThrow(_cursor, "userCid");
      final int _cursorIndexOfSaveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "saveDate");
      final int _cursorIndexOfReadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "readDate");
      final int _cursorIndexOfBookSortno = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSortno");
      final int _cursorIndexOfDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadURL");
      final int _cursorIndexOfDownloadFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadFilePath");
      final int _cursorIndexOfBookChapterInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookChapterInfo");
      final int _cursorIndexOfBookSize = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSize");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPercent");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<DBEbookDownloadChapterUser> _result = new ArrayList<DBEbookDownloadChapterUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBEbookDownloadChapterUser _item;
        final String _tmpMemberNum;
        if (_cursor.isNull(_cursorIndexOfMemberNum)) {
          _tmpMemberNum = null;
        } else {
          _tmpMemberNum = _cursor.getString(_cursorIndexOfMemberNum);
        }
        final String _tmpUserBookCode;
        if (_cursor.isNull(_cursorIndexOfUserBookCode)) {
          _tmpUserBookCode = null;
        } else {
          _tmpUserBookCode = _cursor.getString(_cursorIndexOfUserBookCode);
        }
        final String _tmpUserCid;
        if (_cursor.isNull(_cursorIndexOfUserCid)) {
          _tmpUserCid = null;
        } else {
          _tmpUserCid = _cursor.getString(_cursorIndexOfUserCid);
        }
        final String _tmpSaveDate;
        if (_cursor.isNull(_cursorIndexOfSaveDate)) {
          _tmpSaveDate = null;
        } else {
          _tmpSaveDate = _cursor.getString(_cursorIndexOfSaveDate);
        }
        final String _tmpReadDate;
        if (_cursor.isNull(_cursorIndexOfReadDate)) {
          _tmpReadDate = null;
        } else {
          _tmpReadDate = _cursor.getString(_cursorIndexOfReadDate);
        }
        final int _tmpBookSortno;
        _tmpBookSortno = _cursor.getInt(_cursorIndexOfBookSortno);
        final String _tmpDownloadURL;
        if (_cursor.isNull(_cursorIndexOfDownloadURL)) {
          _tmpDownloadURL = null;
        } else {
          _tmpDownloadURL = _cursor.getString(_cursorIndexOfDownloadURL);
        }
        final String _tmpDownloadFilePath;
        if (_cursor.isNull(_cursorIndexOfDownloadFilePath)) {
          _tmpDownloadFilePath = null;
        } else {
          _tmpDownloadFilePath = _cursor.getString(_cursorIndexOfDownloadFilePath);
        }
        final String _tmpBookChapterInfo;
        if (_cursor.isNull(_cursorIndexOfBookChapterInfo)) {
          _tmpBookChapterInfo = null;
        } else {
          _tmpBookChapterInfo = _cursor.getString(_cursorIndexOfBookChapterInfo);
        }
        final String _tmpBookSize;
        if (_cursor.isNull(_cursorIndexOfBookSize)) {
          _tmpBookSize = null;
        } else {
          _tmpBookSize = _cursor.getString(_cursorIndexOfBookSize);
        }
        final String _tmpDownloadStatus;
        if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
          _tmpDownloadStatus = null;
        } else {
          _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        }
        final int _tmpDownloadPercent;
        _tmpDownloadPercent = _cursor.getInt(_cursorIndexOfDownloadPercent);
        _item = new DBEbookDownloadChapterUser(_tmpMemberNum,_tmpUserBookCode,_tmpUserCid,_tmpSaveDate,_tmpDownloadStatus,_tmpReadDate,_tmpBookSortno,_tmpDownloadURL,_tmpDownloadFilePath,_tmpBookChapterInfo,_tmpBookSize,_tmpDownloadPercent);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DBEbookDownloadChapterList getChapterCid(final String bookCode, final int bookSortNo) {
    // Both bookSortno conditions receive the same number, so together they filter on that one
    // value.
    final String _sql = "SELECT * FROM DBEbookDownloadChapterList WHERE bookCode = ? AND bookSortno = ? AND bookSortno = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (bookCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookCode);
    }
    _argIndex = 2;
    // bookSortNo is bound as an integer at index 2 and again at index 3, which keeps the argument
    // count at the three that acquire reserved.
    _statement.bindLong(_argIndex, bookSortNo);
    _argIndex = 3;
    _statement.bindLong(_argIndex, bookSortNo);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCode");
      final int _cursorIndexOfBookCid = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCid");
      final int _cursorIndexOfBookSortno = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSortno");
      final int _cursorIndexOfDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadURL");
      final int _cursorIndexOfDownloadFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadFilePath");
      final int _cursorIndexOfBookChapterInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookChapterInfo");
      final int _cursorIndexOfBookSize = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSize");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPercent");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final DBEbookDownloadChapterList _result;
      // moveToFirst is false only on an empty cursor, which is the one case that returns null. Any
      // rows after the first are ignored, and with no ORDER BY the first row is whichever SQLite
      // yields.
      if(_cursor.moveToFirst()) {
        final String _tmpBookCode;
        if (_cursor.isNull(_cursorIndexOfBookCode)) {
          _tmpBookCode = null;
        } else {
          _tmpBookCode = _cursor.getString(_cursorIndexOfBookCode);
        }
        final String _tmpBookCid;
        if (_cursor.isNull(_cursorIndexOfBookCid)) {
          _tmpBookCid = null;
        } else {
          _tmpBookCid = _cursor.getString(_cursorIndexOfBookCid);
        }
        final int _tmpBookSortno;
        _tmpBookSortno = _cursor.getInt(_cursorIndexOfBookSortno);
        final String _tmpDownloadURL;
        if (_cursor.isNull(_cursorIndexOfDownloadURL)) {
          _tmpDownloadURL = null;
        } else {
          _tmpDownloadURL = _cursor.getString(_cursorIndexOfDownloadURL);
        }
        final String _tmpDownloadFilePath;
        if (_cursor.isNull(_cursorIndexOfDownloadFilePath)) {
          _tmpDownloadFilePath = null;
        } else {
          _tmpDownloadFilePath = _cursor.getString(_cursorIndexOfDownloadFilePath);
        }
        final String _tmpBookChapterInfo;
        if (_cursor.isNull(_cursorIndexOfBookChapterInfo)) {
          _tmpBookChapterInfo = null;
        } else {
          _tmpBookChapterInfo = _cursor.getString(_cursorIndexOfBookChapterInfo);
        }
        // bookSize is read as a long here to match the DBEbookDownloadChapterList constructor, not
        // the String form that DBEbookDownloadChapterUser uses.
        final long _tmpBookSize;
        _tmpBookSize = _cursor.getLong(_cursorIndexOfBookSize);
        final String _tmpDownloadStatus;
        if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
          _tmpDownloadStatus = null;
        } else {
          _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        }
        final int _tmpDownloadPercent;
        _tmpDownloadPercent = _cursor.getInt(_cursorIndexOfDownloadPercent);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        // The constructor takes every chapter column except id, which is set on the next line from
        // the same row.
        _result = new DBEbookDownloadChapterList(_tmpBookCode,_tmpBookCid,_tmpBookSortno,_tmpDownloadURL,_tmpDownloadFilePath,_tmpBookChapterInfo,_tmpBookSize,_tmpDownloadStatus,_tmpDownloadPercent,_tmpUserId);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Joins each chapter to the mapping rows whose userBookCode equals its bookCode, filters on
  // three bound values, and returns the first matching chapter or null.
  @Override
  public DBEbookDownloadChapterList getChapterFilePath(final String bookCode, final int bookSortNo,
      final String bookCid) {
    // This join pairs a chapter with every mapping row of its book, not only the row linked by
    // userId. Both tables contribute a column named userId to the result.
    final String _sql = "SELECT * FROM DBEbookDownloadChapterList INNER JOIN DBEbookUserMapping ON DBEbookUserMapping.userBookCode = DBEbookDownloadChapterList.bookCode WHERE bookCode = ? AND bookSortno = ? AND memberNum = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (bookCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookCode);
    }
    _argIndex = 2;
    // The int sort number is bound with bindLong at index 2.
    _statement.bindLong(_argIndex, bookSortNo);
    _argIndex = 3;
    if (bookCid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookCid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCode");
      final int _cursorIndexOfBookCid = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCid");
      final int _cursorIndexOfBookSortno = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSortno");
      final int _cursorIndexOfDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadURL");
      final int _cursorIndexOfDownloadFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadFilePath");
      final int _cursorIndexOfBookChapterInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookChapterInfo");
      final int _cursorIndexOfBookSize = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSize");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPercent");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final DBEbookDownloadChapterList _result;
      // Only the chapter columns are copied into the result; the mapping columns in the same row
      // are read past.
      if(_cursor.moveToFirst()) {
        final String _tmpBookCode;
        if (_cursor.isNull(_cursorIndexOfBookCode)) {
          _tmpBookCode = null;
        } else {
          _tmpBookCode = _cursor.getString(_cursorIndexOfBookCode);
        }
        final String _tmpBookCid;
        if (_cursor.isNull(_cursorIndexOfBookCid)) {
          _tmpBookCid = null;
        } else {
          _tmpBookCid = _cursor.getString(_cursorIndexOfBookCid);
        }
        final int _tmpBookSortno;
        _tmpBookSortno = _cursor.getInt(_cursorIndexOfBookSortno);
        final String _tmpDownloadURL;
        if (_cursor.isNull(_cursorIndexOfDownloadURL)) {
          _tmpDownloadURL = null;
        } else {
          _tmpDownloadURL = _cursor.getString(_cursorIndexOfDownloadURL);
        }
        final String _tmpDownloadFilePath;
        if (_cursor.isNull(_cursorIndexOfDownloadFilePath)) {
          _tmpDownloadFilePath = null;
        } else {
          _tmpDownloadFilePath = _cursor.getString(_cursorIndexOfDownloadFilePath);
        }
        final String _tmpBookChapterInfo;
        if (_cursor.isNull(_cursorIndexOfBookChapterInfo)) {
          _tmpBookChapterInfo = null;
        } else {
          _tmpBookChapterInfo = _cursor.getString(_cursorIndexOfBookChapterInfo);
        }
        final long _tmpBookSize;
        _tmpBookSize = _cursor.getLong(_cursorIndexOfBookSize);
        final String _tmpDownloadStatus;
        if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
          _tmpDownloadStatus = null;
        } else {
          _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        }
        final int _tmpDownloadPercent;
        _tmpDownloadPercent = _cursor.getInt(_cursorIndexOfDownloadPercent);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result = new DBEbookDownloadChapterList(_tmpBookCode,_tmpBookCid,_tmpBookSortno,_tmpDownloadURL,_tmpDownloadFilePath,_tmpBookChapterInfo,_tmpBookSize,_tmpDownloadStatus,_tmpDownloadPercent,_tmpUserId);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Pairs chapter and mapping rows where userCid equals bookCid, then requires bookCid, bookSortno
  // and memberNum to match. Returns the first such chapter, or null.
  @Override
  public DBEbookDownloadChapterList getChapterFilePathByCid(final String bookCid,
      final int bookSortNo, final String memberNum) {
    // Because of the join, a chapter is found only when this member's mapping row stores the same
    // cid in userCid.
    final String _sql = "SELECT * FROM DBEbookDownloadChapterList INNER JOIN DBEbookUserMapping ON DBEbookUserMapping.userCid = DBEbookDownloadChapterList.bookCid WHERE bookCid = ? AND bookSortno = ? AND memberNum = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (bookCid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookCid);
    }
    _argIndex = 2;
    // The sort number is bound as an integer between the two string arguments, matching the
    // placeholder order.
    _statement.bindLong(_argIndex, bookSortNo);
    _argIndex = 3;
    if (memberNum == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberNum);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCode");
      final int _cursorIndexOfBookCid = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCid");
      final int _cursorIndexOfBookSortno = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSortno");
      final int _cursorIndexOfDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadURL");
      final int _cursorIndexOfDownloadFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadFilePath");
      final int _cursorIndexOfBookChapterInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookChapterInfo");
      final int _cursorIndexOfBookSize = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSize");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPercent");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final DBEbookDownloadChapterList _result;
      // As in the other single-row readers, an empty result gives null and extra rows are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpBookCode;
        if (_cursor.isNull(_cursorIndexOfBookCode)) {
          _tmpBookCode = null;
        } else {
          _tmpBookCode = _cursor.getString(_cursorIndexOfBookCode);
        }
        final String _tmpBookCid;
        if (_cursor.isNull(_cursorIndexOfBookCid)) {
          _tmpBookCid = null;
        } else {
          _tmpBookCid = _cursor.getString(_cursorIndexOfBookCid);
        }
        final int _tmpBookSortno;
        _tmpBookSortno = _cursor.getInt(_cursorIndexOfBookSortno);
        final String _tmpDownloadURL;
        if (_cursor.isNull(_cursorIndexOfDownloadURL)) {
          _tmpDownloadURL = null;
        } else {
          _tmpDownloadURL = _cursor.getString(_cursorIndexOfDownloadURL);
        }
        final String _tmpDownloadFilePath;
        if (_cursor.isNull(_cursorIndexOfDownloadFilePath)) {
          _tmpDownloadFilePath = null;
        } else {
          _tmpDownloadFilePath = _cursor.getString(_cursorIndexOfDownloadFilePath);
        }
        final String _tmpBookChapterInfo;
        if (_cursor.isNull(_cursorIndexOfBookChapterInfo)) {
          _tmpBookChapterInfo = null;
        } else {
          _tmpBookChapterInfo = _cursor.getString(_cursorIndexOfBookChapterInfo);
        }
        final long _tmpBookSize;
        _tmpBookSize = _cursor.getLong(_cursorIndexOfBookSize);
        final String _tmpDownloadStatus;
        if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
          _tmpDownloadStatus = null;
        } else {
          _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        }
        final int _tmpDownloadPercent;
        _tmpDownloadPercent = _cursor.getInt(_cursorIndexOfDownloadPercent);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result = new DBEbookDownloadChapterList(_tmpBookCode,_tmpBookCid,_tmpBookSortno,_tmpDownloadURL,_tmpDownloadFilePath,_tmpBookChapterInfo,_tmpBookSize,_tmpDownloadStatus,_tmpDownloadPercent,_tmpUserId);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds the chapter whose bookCid equals cid together with the mapping row of member uuid that
  // names it in userCid. Returns the pair merged into one DBEbookDownloadChapterUser, or null.
  @Override
  public DBEbookDownloadChapterUser getUserMappingInfoToCid(final String cid, final String uuid) {
    final String _sql = "SELECT * FROM DBEbookDownloadChapterList INNER JOIN DBEbookUserMapping ON DBEbookDownloadChapterList.bookCid = DBEbookUserMapping.userCid  WHERE bookCid = ? AND memberNum = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    // The uuid argument is compared with memberNum.
    _argIndex = 2;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Chapter columns are looked up first and mapping columns after. This does not change the
      // constructor order used below.
      final int _cursorIndexOfBookSortno = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSortno");
      final int _cursorIndexOfDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadURL");
      final int _cursorIndexOfDownloadFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadFilePath");
      final int _cursorIndexOfBookChapterInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookChapterInfo");
      final int _cursorIndexOfBookSize = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSize");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPercent");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMemberNum = CursorUtil.getColumnIndexOrThrow(_cursor, "memberNum");
      final int _cursorIndexOfUserBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "userBookCode");
      final int _cursorIndexOfUserCid = CursorUtil.getColumnIndexOrThrow(_cursor, "userCid");
      final int _cursorIndexOfSaveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "saveDate");
      final int _cursorIndexOfReadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "readDate");
      final DBEbookDownloadChapterUser _result;
      if(_cursor.moveToFirst()) {
        final int _tmpBookSortno;
        _tmpBookSortno = _cursor.getInt(_cursorIndexOfBookSortno);
        final String _tmpDownloadURL;
        if (_cursor.isNull(_cursorIndexOfDownloadURL)) {
          _tmpDownloadURL = null;
        } else {
          _tmpDownloadURL = _cursor.getString(_cursorIndexOfDownloadURL);
        }
        final String _tmpDownloadFilePath;
        if (_cursor.isNull(_cursorIndexOfDownloadFilePath)) {
          _tmpDownloadFilePath = null;
        } else {
          _tmpDownloadFilePath = _cursor.getString(_cursorIndexOfDownloadFilePath);
        }
        final String _tmpBookChapterInfo;
        if (_cursor.isNull(_cursorIndexOfBookChapterInfo)) {
          _tmpBookChapterInfo = null;
        } else {
          _tmpBookChapterInfo = _cursor.getString(_cursorIndexOfBookChapterInfo);
        }
        // bookSize is read as text, as in every DBEbookDownloadChapterUser reader; a NULL size
        // becomes null rather than 0.
        final String _tmpBookSize;
        if (_cursor.isNull(_cursorIndexOfBookSize)) {
          _tmpBookSize = null;
        } else {
          _tmpBookSize = _cursor.getString(_cursorIndexOfBookSize);
        }
        final String _tmpDownloadStatus;
        if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
          _tmpDownloadStatus = null;
        } else {
          _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        }
        final int _tmpDownloadPercent;
        _tmpDownloadPercent = _cursor.getInt(_cursorIndexOfDownloadPercent);
        final String _tmpMemberNum;
        if (_cursor.isNull(_cursorIndexOfMemberNum)) {
          _tmpMemberNum = null;
        } else {
          _tmpMemberNum = _cursor.getString(_cursorIndexOfMemberNum);
        }
        final String _tmpUserBookCode;
        if (_cursor.isNull(_cursorIndexOfUserBookCode)) {
          _tmpUserBookCode = null;
        } else {
          _tmpUserBookCode = _cursor.getString(_cursorIndexOfUserBookCode);
        }
        final String _tmpUserCid;
        if (_cursor.isNull(_cursorIndexOfUserCid)) {
          _tmpUserCid = null;
        } else {
          _tmpUserCid = _cursor.getString(_cursorIndexOfUserCid);
        }
        final String _tmpSaveDate;
        if (_cursor.isNull(_cursorIndexOfSaveDate)) {
          _tmpSaveDate = null;
        } else {
          _tmpSaveDate = _cursor.getString(_cursorIndexOfSaveDate);
        }
        final String _tmpReadDate;
        if (_cursor.isNull(_cursorIndexOfReadDate)) {
          _tmpReadDate = null;
        } else {
          _tmpReadDate = _cursor.getString(_cursorIndexOfReadDate);
        }
        // Uses the same constructor order as the chapter list readers. bookCode, bookCid and
        // userId from the row are not passed on.
        _result = new DBEbookDownloadChapterUser(_tmpMemberNum,_tmpUserBookCode,_tmpUserCid,_tmpSaveDate,_tmpDownloadStatus,_tmpReadDate,_tmpBookSortno,_tmpDownloadURL,_tmpDownloadFilePath,_tmpBookChapterInfo,_tmpBookSize,_tmpDownloadPercent);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Single-table lookup of one member's mapping row for a book. Returns the first match, or null
  // when the member has none.
  @Override
  public DBEbookUserMapping getUserMappingInfoToBookcode(final String bookCode,
      final String uuid) {
    // The bookCode argument is compared with userBookCode, and uuid with memberNum.
    final String _sql = "SELECT * FROM DBEbookUserMapping WHERE userBookCode = ? AND memberNum = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (bookCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookCode);
    }
    _argIndex = 2;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMemberNum = CursorUtil.getColumnIndexOrThrow(_cursor, "memberNum");
      final int _cursorIndexOfUserBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "userBookCode");
      final int _cursorIndexOfUserCid = CursorUtil.getColumnIndexOrThrow(_cursor, "userCid");
      final int _cursorIndexOfSaveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "saveDate");
      final int _cursorIndexOfReadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "readDate");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final DBEbookUserMapping _result;
      if(_cursor.moveToFirst()) {
        final String _tmpMemberNum;
        if (_cursor.isNull(_cursorIndexOfMemberNum)) {
          _tmpMemberNum = null;
        } else {
          _tmpMemberNum = _cursor.getString(_cursorIndexOfMemberNum);
        }
        final String _tmpUserBookCode;
        if (_cursor.isNull(_cursorIndexOfUserBookCode)) {
          _tmpUserBookCode = null;
        } else {
          _tmpUserBookCode = _cursor.getString(_cursorIndexOfUserBookCode);
        }
        final String _tmpUserCid;
        if (_cursor.isNull(_cursorIndexOfUserCid)) {
          _tmpUserCid = null;
        } else {
          _tmpUserCid = _cursor.getString(_cursorIndexOfUserCid);
        }
        final String _tmpSaveDate;
        if (_cursor.isNull(_cursorIndexOfSaveDate)) {
          _tmpSaveDate = null;
        } else {
          _tmpSaveDate = _cursor.getString(_cursorIndexOfSaveDate);
        }
        final String _tmpReadDate;
        if (_cursor.isNull(_cursorIndexOfReadDate)) {
          _tmpReadDate = null;
        } else {
          _tmpReadDate = _cursor.getString(_cursorIndexOfReadDate);
        }
        // The five string columns go into the constructor; userId is set on the next line.
        _result = new DBEbookUserMapping(_tmpMemberNum,_tmpUserBookCode,_tmpUserCid,_tmpSaveDate,_tmpReadDate);
        // getLong turns a NULL userId into 0L, so a row stored through the nullif insert with no
        // key value would read back as 0.
        _result.setUserId(_cursor.getLong(_cursorIndexOfUserId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first chapter row whose downloadURL equals url, or null. A non-null result only
  // shows that some row has that URL, whatever its downloadStatus or owner.
  @Override
  public DBEbookDownloadChapterList isAlreadyDownloading(final String url) {
    // Matches across all books and members, since no other column is filtered.
    final String _sql = "SELECT * FROM DBEbookDownloadChapterList WHERE downloadURL = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCode");
      final int _cursorIndexOfBookCid = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCid");
      final int _cursorIndexOfBookSortno = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSortno");
      final int _cursorIndexOfDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadURL");
      final int _cursorIndexOfDownloadFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadFilePath");
      final int _cursorIndexOfBookChapterInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookChapterInfo");
      final int _cursorIndexOfBookSize = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSize");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPercent");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final DBEbookDownloadChapterList _result;
      if(_cursor.moveToFirst()) {
        final String _tmpBookCode;
        if (_cursor.isNull(_cursorIndexOfBookCode)) {
          _tmpBookCode = null;
        } else {
          _tmpBookCode = _cursor.getString(_cursorIndexOfBookCode);
        }
        final String _tmpBookCid;
        if (_cursor.isNull(_cursorIndexOfBookCid)) {
          _tmpBookCid = null;
        } else {
          _tmpBookCid = _cursor.getString(_cursorIndexOfBookCid);
        }
        final int _tmpBookSortno;
        _tmpBookSortno = _cursor.getInt(_cursorIndexOfBookSortno);
        final String _tmpDownloadURL;
        if (_cursor.isNull(_cursorIndexOfDownloadURL)) {
          _tmpDownloadURL = null;
        } else {
          _tmpDownloadURL = _cursor.getString(_cursorIndexOfDownloadURL);
        }
        final String _tmpDownloadFilePath;
        if (_cursor.isNull(_cursorIndexOfDownloadFilePath)) {
          _tmpDownloadFilePath = null;
        } else {
          _tmpDownloadFilePath = _cursor.getString(_cursorIndexOfDownloadFilePath);
        }
        final String _tmpBookChapterInfo;
        if (_cursor.isNull(_cursorIndexOfBookChapterInfo)) {
          _tmpBookChapterInfo = null;
        } else {
          _tmpBookChapterInfo = _cursor.getString(_cursorIndexOfBookChapterInfo);
        }
        final long _tmpBookSize;
        _tmpBookSize = _cursor.getLong(_cursorIndexOfBookSize);
        final String _tmpDownloadStatus;
        if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
          _tmpDownloadStatus = null;
        } else {
          _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        }
        final int _tmpDownloadPercent;
        _tmpDownloadPercent = _cursor.getInt(_cursorIndexOfDownloadPercent);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result = new DBEbookDownloadChapterList(_tmpBookCode,_tmpBookCid,_tmpBookSortno,_tmpDownloadURL,_tmpDownloadFilePath,_tmpBookChapterInfo,_tmpBookSize,_tmpDownloadStatus,_tmpDownloadPercent,_tmpUserId);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first book row with this bookCode, or null. No member mapping is checked, so a
  // book saved under any member counts.
  @Override
  public DBEbookDownloadList isAleardyExist(final String bookcode) {
    final String _sql = "SELECT * FROM DBEbookDownloadList WHERE bookCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bookcode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookcode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCode");
      final int _cursorIndexOfBookSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSubject");
      final int _cursorIndexOfBookWriter = CursorUtil.getColumnIndexOrThrow(_cursor, "bookWriter");
      final int _cursorIndexOfBookDetailInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookDetailInfo");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final DBEbookDownloadList _result;
      // An empty cursor gives null, which is the "not present" answer.
      if(_cursor.moveToFirst()) {
        final String _tmpBookCode;
        if (_cursor.isNull(_cursorIndexOfBookCode)) {
          _tmpBookCode = null;
        } else {
          _tmpBookCode = _cursor.getString(_cursorIndexOfBookCode);
        }
        final String _tmpBookSubject;
        if (_cursor.isNull(_cursorIndexOfBookSubject)) {
          _tmpBookSubject = null;
        } else {
          _tmpBookSubject = _cursor.getString(_cursorIndexOfBookSubject);
        }
        final String _tmpBookWriter;
        if (_cursor.isNull(_cursorIndexOfBookWriter)) {
          _tmpBookWriter = null;
        } else {
          _tmpBookWriter = _cursor.getString(_cursorIndexOfBookWriter);
        }
        final String _tmpBookDetailInfo;
        if (_cursor.isNull(_cursorIndexOfBookDetailInfo)) {
          _tmpBookDetailInfo = null;
        } else {
          _tmpBookDetailInfo = _cursor.getString(_cursorIndexOfBookDetailInfo);
        }
        // The DBEbookDownloadList constructor takes the four text columns; id is set separately
        // from the same row.
        _result = new DBEbookDownloadList(_tmpBookCode,_tmpBookSubject,_tmpBookWriter,_tmpBookDetailInfo);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Joins the member's mapping row to the book and returns only the book fields. A non-null result
  // also shows that this member has a mapping for the book.
  @Override
  public DBEbookDownloadList selectEbookDetailInfo(final String bookCode, final String uuid) {
    // The join is on userBookCode = bookCode, and the filter uses bookCode together with
    // memberNum. The mapping row only decides whether a match exists.
    final String _sql = "SELECT * FROM DBEbookUserMapping INNER JOIN DBEbookDownloadList ON DBEbookUserMapping.userBookCode = DBEbookDownloadList.bookCode  WHERE bookCode = ? AND memberNum = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (bookCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookCode);
    }
    _argIndex = 2;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // bookCode, bookSubject, bookWriter, bookDetailInfo and id exist only in the book table, so
      // these names resolve to a single column in the joined result.
      final int _cursorIndexOfBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCode");
      final int _cursorIndexOfBookSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSubject");
      final int _cursorIndexOfBookWriter = CursorUtil.getColumnIndexOrThrow(_cursor, "bookWriter");
      final int _cursorIndexOfBookDetailInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookDetailInfo");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final DBEbookDownloadList _result;
      if(_cursor.moveToFirst()) {
        final String _tmpBookCode;
        if (_cursor.isNull(_cursorIndexOfBookCode)) {
          _tmpBookCode = null;
        } else {
          _tmpBookCode = _cursor.getString(_cursorIndexOfBookCode);
        }
        final String _tmpBookSubject;
        if (_cursor.isNull(_cursorIndexOfBookSubject)) {
          _tmpBookSubject = null;
        } else {
          _tmpBookSubject = _cursor.getString(_cursorIndexOfBookSubject);
        }
        final String _tmpBookWriter;
        if (_cursor.isNull(_cursorIndexOfBookWriter)) {
          _tmpBookWriter = null;
        } else {
          _tmpBookWriter = _cursor.getString(_cursorIndexOfBookWriter);
        }
        final String _tmpBookDetailInfo;
        if (_cursor.isNull(_cursorIndexOfBookDetailInfo)) {
          _tmpBookDetailInfo = null;
        } else {
          _tmpBookDetailInfo = _cursor.getString(_cursorIndexOfBookDetailInfo);
        }
        // If several mapping rows for this member point at the book, the join repeats the book and
        // only the first copy is used.
        _result = new DBEbookDownloadList(_tmpBookCode,_tmpBookSubject,_tmpBookWriter,_tmpBookDetailInfo);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the largest userId in the mapping table, or null when the table is empty. For keys 1,
  // 2 and 5 it returns 5.
  @Override
  public Long getLatestId() {
    final String _sql = "SELECT userId FROM DBEbookUserMapping ORDER BY userId DESC LIMIT 1";
    // The query has no placeholders, so the pooled object is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      if(_cursor.moveToFirst()) {
        // A NULL userId also maps to null here, instead of the 0L that getLong would give.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Sums bookSize over the chapters linked by userId to this member's mapping for bookCode.
  // Returns a Long that can be null.
  @Override
  public Long getAllFileSizeFromChapter(final String bookCode, final String memberNum) {
    // Rows with bookSize 0 or bookSortno 0 are excluded before summing. Chapters sized 100 with
    // sortno 1, 0 with sortno 2, and 250 with sortno 0 give 100.
    final String _sql = "SELECT SUM(bookSize) FROM DBEbookUserMapping INNER JOIN DBEbookDownloadChapterList ON DBEbookUserMapping.userId = DBEbookDownloadChapterList.userId WHERE bookCode = ? AND memberNum = ? AND bookSize != 0 AND bookSortno != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (bookCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookCode);
    }
    _argIndex = 2;
    if (memberNum == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberNum);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      if(_cursor.moveToFirst()) {
        // SUM over no rows yields NULL, so an empty match returns null rather than 0.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts the same rows that getAllFileSizeFromChapter sums; the earlier example gives 1.
  @Override
  public Integer getAllFileSizeFromChapterLength(final String bookCode, final String memberNum) {
    // Uses the same userId join and the same two zero filters as the sum query, so the count and
    // the sum always describe the same set of chapters.
    final String _sql = "SELECT COUNT(*) FROM DBEbookUserMapping INNER JOIN DBEbookDownloadChapterList ON DBEbookUserMapping.userId = DBEbookDownloadChapterList.userId WHERE bookCode = ? AND memberNum = ? AND bookSize != 0 AND bookSortno != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (bookCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookCode);
    }
    _argIndex = 2;
    if (memberNum == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberNum);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if(_cursor.moveToFirst()) {
        // COUNT(*) always produces one row, with 0 when nothing matches, so this method returns 0
        // rather than null for an empty match.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every chapter row with this bookCid across all books and members, in no set order. The
  // list is empty when none exists.
  @Override
  public List<DBEbookDownloadChapterList> getCheckBookIncludesCid(final String bookCid) {
    final String _sql = "SELECT * FROM DBEbookDownloadChapterList WHERE bookCid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bookCid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookCid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCode");
      final int _cursorIndexOfBookCid = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCid");
      final int _cursorIndexOfBookSortno = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSortno");
      final int _cursorIndexOfDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadURL");
      final int _cursorIndexOfDownloadFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadFilePath");
      final int _cursorIndexOfBookChapterInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookChapterInfo");
      final int _cursorIndexOfBookSize = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSize");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPercent");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Pre-sized to the cursor count, then filled row by row in the cursor's order.
      final List<DBEbookDownloadChapterList> _result = new ArrayList<DBEbookDownloadChapterList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBEbookDownloadChapterList _item;
        final String _tmpBookCode;
        if (_cursor.isNull(_cursorIndexOfBookCode)) {
          _tmpBookCode = null;
        } else {
          _tmpBookCode = _cursor.getString(_cursorIndexOfBookCode);
        }
        final String _tmpBookCid;
        if (_cursor.isNull(_cursorIndexOfBookCid)) {
          _tmpBookCid = null;
        } else {
          _tmpBookCid = _cursor.getString(_cursorIndexOfBookCid);
        }
        final int _tmpBookSortno;
        _tmpBookSortno = _cursor.getInt(_cursorIndexOfBookSortno);
        final String _tmpDownloadURL;
        if (_cursor.isNull(_cursorIndexOfDownloadURL)) {
          _tmpDownloadURL = null;
        } else {
          _tmpDownloadURL = _cursor.getString(_cursorIndexOfDownloadURL);
        }
        final String _tmpDownloadFilePath;
        if (_cursor.isNull(_cursorIndexOfDownloadFilePath)) {
          _tmpDownloadFilePath = null;
        } else {
          _tmpDownloadFilePath = _cursor.getString(_cursorIndexOfDownloadFilePath);
        }
        final String _tmpBookChapterInfo;
        if (_cursor.isNull(_cursorIndexOfBookChapterInfo)) {
          _tmpBookChapterInfo = null;
        } else {
          _tmpBookChapterInfo = _cursor.getString(_cursorIndexOfBookChapterInfo);
        }
        final long _tmpBookSize;
        _tmpBookSize = _cursor.getLong(_cursorIndexOfBookSize);
        final String _tmpDownloadStatus;
        if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
          _tmpDownloadStatus = null;
        } else {
          _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        }
        final int _tmpDownloadPercent;
        _tmpDownloadPercent = _cursor.getInt(_cursorIndexOfDownloadPercent);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item = new DBEbookDownloadChapterList(_tmpBookCode,_tmpBookCid,_tmpBookSortno,_tmpDownloadURL,_tmpDownloadFilePath,_tmpBookChapterInfo,_tmpBookSize,_tmpDownloadStatus,_tmpDownloadPercent,_tmpUserId);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The argument named cid is compared with bookCode, so the result is every chapter row of that
  // book, in no set order.
  @Override
  public List<DBEbookDownloadChapterList> getCheckBookIncludesBookCode(final String cid) {
    final String _sql = "SELECT * FROM DBEbookDownloadChapterList WHERE bookCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCode");
      final int _cursorIndexOfBookCid = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCid");
      final int _cursorIndexOfBookSortno = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSortno");
      final int _cursorIndexOfDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadURL");
      final int _cursorIndexOfDownloadFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadFilePath");
      final int _cursorIndexOfBookChapterInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookChapterInfo");
      final int _cursorIndexOfBookSize = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSize");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPercent");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Each row becomes a full DBEbookDownloadChapterList with its id and userId.
      final List<DBEbookDownloadChapterList> _result = new ArrayList<DBEbookDownloadChapterList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBEbookDownloadChapterList _item;
        final String _tmpBookCode;
        if (_cursor.isNull(_cursorIndexOfBookCode)) {
          _tmpBookCode = null;
        } else {
          _tmpBookCode = _cursor.getString(_cursorIndexOfBookCode);
        }
        final String _tmpBookCid;
        if (_cursor.isNull(_cursorIndexOfBookCid)) {
          _tmpBookCid = null;
        } else {
          _tmpBookCid = _cursor.getString(_cursorIndexOfBookCid);
        }
        final int _tmpBookSortno;
        _tmpBookSortno = _cursor.getInt(_cursorIndexOfBookSortno);
        final String _tmpDownloadURL;
        if (_cursor.isNull(_cursorIndexOfDownloadURL)) {
          _tmpDownloadURL = null;
        } else {
          _tmpDownloadURL = _cursor.getString(_cursorIndexOfDownloadURL);
        }
        final String _tmpDownloadFilePath;
        if (_cursor.isNull(_cursorIndexOfDownloadFilePath)) {
          _tmpDownloadFilePath = null;
        } else {
          _tmpDownloadFilePath = _cursor.getString(_cursorIndexOfDownloadFilePath);
        }
        final String _tmpBookChapterInfo;
        if (_cursor.isNull(_cursorIndexOfBookChapterInfo)) {
          _tmpBookChapterInfo = null;
        } else {
          _tmpBookChapterInfo = _cursor.getString(_cursorIndexOfBookChapterInfo);
        }
        final long _tmpBookSize;
        _tmpBookSize = _cursor.getLong(_cursorIndexOfBookSize);
        final String _tmpDownloadStatus;
        if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
          _tmpDownloadStatus = null;
        } else {
          _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        }
        final int _tmpDownloadPercent;
        _tmpDownloadPercent = _cursor.getInt(_cursorIndexOfDownloadPercent);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item = new DBEbookDownloadChapterList(_tmpBookCode,_tmpBookCid,_tmpBookSortno,_tmpDownloadURL,_tmpDownloadFilePath,_tmpBookChapterInfo,_tmpBookSize,_tmpDownloadStatus,_tmpDownloadPercent,_tmpUserId);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the same rows as getCheckBookIncludesBookCode for the same value. No mapping table is
  // joined, so every member's chapters are included.
  @Override
  public List<DBEbookDownloadChapterList> getAllChapterWithoutUser(final String bookCode) {
    // The trailing space in the SQL text changes nothing.
    final String _sql = "SELECT * FROM DBEbookDownloadChapterList WHERE bookCode = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bookCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCode");
      final int _cursorIndexOfBookCid = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCid");
      final int _cursorIndexOfBookSortno = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSortno");
      final int _cursorIndexOfDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadURL");
      final int _cursorIndexOfDownloadFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadFilePath");
      final int _cursorIndexOfBookChapterInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookChapterInfo");
      final int _cursorIndexOfBookSize = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSize");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPercent");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<DBEbookDownloadChapterList> _result = new ArrayList<DBEbookDownloadChapterList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBEbookDownloadChapterList _item;
        final String _tmpBookCode;
        if (_cursor.isNull(_cursorIndexOfBookCode)) {
          _tmpBookCode = null;
        } else {
          _tmpBookCode = _cursor.getString(_cursorIndexOfBookCode);
        }
        final String _tmpBookCid;
        if (_cursor.isNull(_cursorIndexOfBookCid)) {
          _tmpBookCid = null;
        } else {
          _tmpBookCid = _cursor.getString(_cursorIndexOfBookCid);
        }
        final int _tmpBookSortno;
        _tmpBookSortno = _cursor.getInt(_cursorIndexOfBookSortno);
        final String _tmpDownloadURL;
        if (_cursor.isNull(_cursorIndexOfDownloadURL)) {
          _tmpDownloadURL = null;
        } else {
          _tmpDownloadURL = _cursor.getString(_cursorIndexOfDownloadURL);
        }
        final String _tmpDownloadFilePath;
        if (_cursor.isNull(_cursorIndexOfDownloadFilePath)) {
          _tmpDownloadFilePath = null;
        } else {
          _tmpDownloadFilePath = _cursor.getString(_cursorIndexOfDownloadFilePath);
        }
        final String _tmpBookChapterInfo;
        if (_cursor.isNull(_cursorIndexOfBookChapterInfo)) {
          _tmpBookChapterInfo = null;
        } else {
          _tmpBookChapterInfo = _cursor.getString(_cursorIndexOfBookChapterInfo);
        }
        final long _tmpBookSize;
        _tmpBookSize = _cursor.getLong(_cursorIndexOfBookSize);
        final String _tmpDownloadStatus;
        if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
          _tmpDownloadStatus = null;
        } else {
          _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        }
        final int _tmpDownloadPercent;
        _tmpDownloadPercent = _cursor.getInt(_cursorIndexOfDownloadPercent);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item = new DBEbookDownloadChapterList(_tmpBookCode,_tmpBookCid,_tmpBookSortno,_tmpDownloadURL,_tmpDownloadFilePath,_tmpBookChapterInfo,_tmpBookSize,_tmpDownloadStatus,_tmpDownloadPercent,_tmpUserId);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns one chapter row of this book and cid whose bookSize is neither 0 nor NULL. Returns
  // null when only a size-0 row exists or when there is no row at all.
  @Override
  public DBEbookDownloadChapterList getExistChapter(final String bookCode, final String bookCid) {
    // LIMIT 1 makes SQLite stop after the first qualifying row.
    final String _sql = "SELECT * FROM DBEbookDownloadChapterList WHERE bookCode = ? AND bookCid = ? AND bookSize != 0 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (bookCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookCode);
    }
    _argIndex = 2;
    if (bookCid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookCid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCode");
      final int _cursorIndexOfBookCid = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCid");
      final int _cursorIndexOfBookSortno = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSortno");
      final int _cursorIndexOfDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadURL");
      final int _cursorIndexOfDownloadFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadFilePath");
      final int _cursorIndexOfBookChapterInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookChapterInfo");
      final int _cursorIndexOfBookSize = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSize");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPercent");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final DBEbookDownloadChapterList _result;
      // With LIMIT 1 the cursor holds at most one row, so moveToFirst decides between that row and
      // null.
      if(_cursor.moveToFirst()) {
        final String _tmpBookCode;
        if (_cursor.isNull(_cursorIndexOfBookCode)) {
          _tmpBookCode = null;
        } else {
          _tmpBookCode = _cursor.getString(_cursorIndexOfBookCode);
        }
        final String _tmpBookCid;
        if (_cursor.isNull(_cursorIndexOfBookCid)) {
          _tmpBookCid = null;
        } else {
          _tmpBookCid = _cursor.getString(_cursorIndexOfBookCid);
        }
        final int _tmpBookSortno;
        _tmpBookSortno = _cursor.getInt(_cursorIndexOfBookSortno);
        final String _tmpDownloadURL;
        if (_cursor.isNull(_cursorIndexOfDownloadURL)) {
          _tmpDownloadURL = null;
        } else {
          _tmpDownloadURL = _cursor.getString(_cursorIndexOfDownloadURL);
        }
        final String _tmpDownloadFilePath;
        if (_cursor.isNull(_cursorIndexOfDownloadFilePath)) {
          _tmpDownloadFilePath = null;
        } else {
          _tmpDownloadFilePath = _cursor.getString(_cursorIndexOfDownloadFilePath);
        }
        final String _tmpBookChapterInfo;
        if (_cursor.isNull(_cursorIndexOfBookChapterInfo)) {
          _tmpBookChapterInfo = null;
        } else {
          _tmpBookChapterInfo = _cursor.getString(_cursorIndexOfBookChapterInfo);
        }
        final long _tmpBookSize;
        _tmpBookSize = _cursor.getLong(_cursorIndexOfBookSize);
        final String _tmpDownloadStatus;
        if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
          _tmpDownloadStatus = null;
        } else {
          _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        }
        final int _tmpDownloadPercent;
        _tmpDownloadPercent = _cursor.getInt(_cursorIndexOfDownloadPercent);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result = new DBEbookDownloadChapterList(_tmpBookCode,_tmpBookCid,_tmpBookSortno,_tmpDownloadURL,_tmpDownloadFilePath,_tmpBookChapterInfo,_tmpBookSize,_tmpDownloadStatus,_tmpDownloadPercent,_tmpUserId);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Joins chapters to the mapping rows of their book for this member, drops size-0 rows, and keeps
  // one result row per (bookCid, bookCode) pair. Because bookCode is fixed by the WHERE clause,
  // that means one row per bookCid.
  @Override
  public List<DBEbookDownloadChapterUser> test(final String bookCode, final String memberNum) {
    // With GROUP BY and SELECT *, the non-grouped columns of each result row come from one row of
    // its group, chosen by SQLite.
    final String _sql = "SELECT * FROM DBEbookDownloadChapterList INNER JOIN DBEbookUserMapping ON DBEbookUserMapping.userBookCode = DBEbookDownloadChapterList.bookCode WHERE bookCode = ? AND memberNum = ? AND bookSize != 0 GROUP BY bookCid, bookCode";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (bookCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookCode);
    }
    _argIndex = 2;
    if (memberNum == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberNum);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookSortno = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSortno");
      final int _cursorIndexOfDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadURL");
      final int _cursorIndexOfDownloadFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadFilePath");
      final int _cursorIndexOfBookChapterInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookChapterInfo");
      final int _cursorIndexOfBookSize = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSize");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPercent");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMemberNum = CursorUtil.getColumnIndexOrThrow(_cursor, "memberNum");
      final int _cursorIndexOfUserBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "userBookCode");
      final int _cursorIndexOfUserCid = CursorUtil.getColumnIndexOrThrow(_cursor, "userCid");
      final int _cursorIndexOfSaveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "saveDate");
      final int _cursorIndexOfReadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "readDate");
      // The list holds one merged chapter and mapping object per group and is empty when nothing
      // matches.
      final List<DBEbookDownloadChapterUser> _result = new ArrayList<DBEbookDownloadChapterUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBEbookDownloadChapterUser _item;
        final int _tmpBookSortno;
        _tmpBookSortno = _cursor.getInt(_cursorIndexOfBookSortno);
        final String _tmpDownloadURL;
        if (_cursor.isNull(_cursorIndexOfDownloadURL)) {
          _tmpDownloadURL = null;
        } else {
          _tmpDownloadURL = _cursor.getString(_cursorIndexOfDownloadURL);
        }
        final String _tmpDownloadFilePath;
        if (_cursor.isNull(_cursorIndexOfDownloadFilePath)) {
          _tmpDownloadFilePath = null;
        } else {
          _tmpDownloadFilePath = _cursor.getString(_cursorIndexOfDownloadFilePath);
        }
        final String _tmpBookChapterInfo;
        if (_cursor.isNull(_cursorIndexOfBookChapterInfo)) {
          _tmpBookChapterInfo = null;
        } else {
          _tmpBookChapterInfo = _cursor.getString(_cursorIndexOfBookChapterInfo);
        }
        // bookSize is read as text here, so a stored 900 becomes "900" in the result object.
        final String _tmpBookSize;
        if (_cursor.isNull(_cursorIndexOfBookSize)) {
          _tmpBookSize = null;
        } else {
          _tmpBookSize = _cursor.getString(_cursorIndexOfBookSize);
        }
        final String _tmpDownloadStatus;
        if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
          _tmpDownloadStatus = null;
        } else {
          _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        }
        final int _tmpDownloadPercent;
        _tmpDownloadPercent = _cursor.getInt(_cursorIndexOfDownloadPercent);
        final String _tmpMemberNum;
        if (_cursor.isNull(_cursorIndexOfMemberNum)) {
          _tmpMemberNum = null;
        } else {
          _tmpMemberNum = _cursor.getString(_cursorIndexOfMemberNum);
        }
        final String _tmpUserBookCode;
        if (_cursor.isNull(_cursorIndexOfUserBookCode)) {
          _tmpUserBookCode = null;
        } else {
          _tmpUserBookCode = _cursor.getString(_cursorIndexOfUserBookCode);
        }
        final String _tmpUserCid;
        if (_cursor.isNull(_cursorIndexOfUserCid)) {
          _tmpUserCid = null;
        } else {
          _tmpUserCid = _cursor.getString(_cursorIndexOfUserCid);
        }
        final String _tmpSaveDate;
        if (_cursor.isNull(_cursorIndexOfSaveDate)) {
          _tmpSaveDate = null;
        } else {
          _tmpSaveDate = _cursor.getString(_cursorIndexOfSaveDate);
        }
        final String _tmpReadDate;
        if (_cursor.isNull(_cursorIndexOfReadDate)) {
          _tmpReadDate = null;
        } else {
          _tmpReadDate = _cursor.getString(_cursorIndexOfReadDate);
        }
        // Same constructor order as the other chapter-user readers, with downloadStatus passed
        // before readDate.
        _item = new DBEbookDownloadChapterUser(_tmpMemberNum,_tmpUserBookCode,_tmpUserCid,_tmpSaveDate,_tmpDownloadStatus,_tmpReadDate,_tmpBookSortno,_tmpDownloadURL,_tmpDownloadFilePath,_tmpBookChapterInfo,_tmpBookSize,_tmpDownloadPercent);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same join and filter as test, but grouped by bookCid only. With bookCode already fixed by the
  // filter, both methods group the rows the same way.
  @Override
  public List<DBEbookDownloadChapterUser> getAllFileSizeFromChapterLengthTEST(final String bookCode,
      final String memberNum) {
    // bookSize != 0 is applied before grouping, so a cid whose only rows have size 0 is absent
    // from the result.
    final String _sql = "SELECT * FROM DBEbookDownloadChapterList INNER JOIN DBEbookUserMapping ON DBEbookUserMapping.userBookCode = DBEbookDownloadChapterList.bookCode WHERE bookCode = ? AND memberNum = ? AND bookSize != 0 GROUP BY bookCid";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (bookCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookCode);
    }
    _argIndex = 2;
    if (memberNum == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberNum);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookSortno = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSortno");
      final int _cursorIndexOfDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadURL");
      final int _cursorIndexOfDownloadFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadFilePath");
      final int _cursorIndexOfBookChapterInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookChapterInfo");
      final int _cursorIndexOfBookSize = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSize");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPercent");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMemberNum = CursorUtil.getColumnIndexOrThrow(_cursor, "memberNum");
      final int _cursorIndexOfUserBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "userBookCode");
      final int _cursorIndexOfUserCid = CursorUtil.getColumnIndexOrThrow(_cursor, "userCid");
      final int _cursorIndexOfSaveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "saveDate");
      final int _cursorIndexOfReadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "readDate");
      final List<DBEbookDownloadChapterUser> _result = new ArrayList<DBEbookDownloadChapterUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBEbookDownloadChapterUser _item;
        final int _tmpBookSortno;
        _tmpBookSortno = _cursor.getInt(_cursorIndexOfBookSortno);
        final String _tmpDownloadURL;
        if (_cursor.isNull(_cursorIndexOfDownloadURL)) {
          _tmpDownloadURL = null;
        } else {
          _tmpDownloadURL = _cursor.getString(_cursorIndexOfDownloadURL);
        }
        final String _tmpDownloadFilePath;
        if (_cursor.isNull(_cursorIndexOfDownloadFilePath)) {
          _tmpDownloadFilePath = null;
        } else {
          _tmpDownloadFilePath = _cursor.getString(_cursorIndexOfDownloadFilePath);
        }
        final String _tmpBookChapterInfo;
        if (_cursor.isNull(_cursorIndexOfBookChapterInfo)) {
          _tmpBookChapterInfo = null;
        } else {
          _tmpBookChapterInfo = _cursor.getString(_cursorIndexOfBookChapterInfo);
        }
        final String _tmpBookSize;
        if (_cursor.isNull(_cursorIndexOfBookSize)) {
          _tmpBookSize = null;
        } else {
          _tmpBookSize = _cursor.getString(_cursorIndexOfBookSize);
        }
        final String _tmpDownloadStatus;
        if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
          _tmpDownloadStatus = null;
        } else {
          _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        }
        final int _tmpDownloadPercent;
        _tmpDownloadPercent = _cursor.getInt(_cursorIndexOfDownloadPercent);
        final String _tmpMemberNum;
        if (_cursor.isNull(_cursorIndexOfMemberNum)) {
          _tmpMemberNum = null;
        } else {
          _tmpMemberNum = _cursor.getString(_cursorIndexOfMemberNum);
        }
        final String _tmpUserBookCode;
        if (_cursor.isNull(_cursorIndexOfUserBookCode)) {
          _tmpUserBookCode = null;
        } else {
          _tmpUserBookCode = _cursor.getString(_cursorIndexOfUserBookCode);
        }
        final String _tmpUserCid;
        if (_cursor.isNull(_cursorIndexOfUserCid)) {
          _tmpUserCid = null;
        } else {
          _tmpUserCid = _cursor.getString(_cursorIndexOfUserCid);
        }
        final String _tmpSaveDate;
        if (_cursor.isNull(_cursorIndexOfSaveDate)) {
          _tmpSaveDate = null;
        } else {
          _tmpSaveDate = _cursor.getString(_cursorIndexOfSaveDate);
        }
        final String _tmpReadDate;
        if (_cursor.isNull(_cursorIndexOfReadDate)) {
          _tmpReadDate = null;
        } else {
          _tmpReadDate = _cursor.getString(_cursorIndexOfReadDate);
        }
        _item = new DBEbookDownloadChapterUser(_tmpMemberNum,_tmpUserBookCode,_tmpUserCid,_tmpSaveDate,_tmpDownloadStatus,_tmpReadDate,_tmpBookSortno,_tmpDownloadURL,_tmpDownloadFilePath,_tmpBookChapterInfo,_tmpBookSize,_tmpDownloadPercent);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Joins on userId, so the chapter must have been inserted with the userId of the member's
  // mapping row. Returns the first chapter with bookCid for member uuid, or null.
  @Override
  public DBEbookDownloadChapterList selectEbookDownloadFilepath(final String bookCid,
      final String uuid) {
    // uuid is compared with memberNum and bookCid with the chapter's bookCid; two arguments are
    // bound.
    final String _sql = "SELECT * FROM DBEbookUserMapping INNER JOIN DBEbookDownloadChapterList ON DBEbookUserMapping.userId = DBEbookDownloadChapterList.userId WHERE bookCid = ? AND memberNum = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (bookCid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookCid);
    }
    _argIndex = 2;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // userId appears in both joined tables, but the join forces the two values to be equal, so
      // reading either copy gives the chapter's userId.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCode");
      final int _cursorIndexOfBookCid = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCid");
      final int _cursorIndexOfBookSortno = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSortno");
      final int _cursorIndexOfDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadURL");
      final int _cursorIndexOfDownloadFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadFilePath");
      final int _cursorIndexOfBookChapterInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookChapterInfo");
      final int _cursorIndexOfBookSize = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSize");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPercent");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final DBEbookDownloadChapterList _result;
      if(_cursor.moveToFirst()) {
        final long _tmpUserId;
        // userId is read first here because its index was looked up first. It is still passed last
        // to the constructor.
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpBookCode;
        if (_cursor.isNull(_cursorIndexOfBookCode)) {
          _tmpBookCode = null;
        } else {
          _tmpBookCode = _cursor.getString(_cursorIndexOfBookCode);
        }
        final String _tmpBookCid;
        if (_cursor.isNull(_cursorIndexOfBookCid)) {
          _tmpBookCid = null;
        } else {
          _tmpBookCid = _cursor.getString(_cursorIndexOfBookCid);
        }
        final int _tmpBookSortno;
        _tmpBookSortno = _cursor.getInt(_cursorIndexOfBookSortno);
        final String _tmpDownloadURL;
        if (_cursor.isNull(_cursorIndexOfDownloadURL)) {
          _tmpDownloadURL = null;
        } else {
          _tmpDownloadURL = _cursor.getString(_cursorIndexOfDownloadURL);
        }
        final String _tmpDownloadFilePath;
        if (_cursor.isNull(_cursorIndexOfDownloadFilePath)) {
          _tmpDownloadFilePath = null;
        } else {
          _tmpDownloadFilePath = _cursor.getString(_cursorIndexOfDownloadFilePath);
        }
        final String _tmpBookChapterInfo;
        if (_cursor.isNull(_cursorIndexOfBookChapterInfo)) {
          _tmpBookChapterInfo = null;
        } else {
          _tmpBookChapterInfo = _cursor.getString(_cursorIndexOfBookChapterInfo);
        }
        final long _tmpBookSize;
        _tmpBookSize = _cursor.getLong(_cursorIndexOfBookSize);
        final String _tmpDownloadStatus;
        if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
          _tmpDownloadStatus = null;
        } else {
          _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        }
        final int _tmpDownloadPercent;
        _tmpDownloadPercent = _cursor.getInt(_cursorIndexOfDownloadPercent);
        // The result is a DBEbookDownloadChapterList. The member's mapping fields are used only to
        // filter and are not returned.
        _result = new DBEbookDownloadChapterList(_tmpBookCode,_tmpBookCid,_tmpBookSortno,_tmpDownloadURL,_tmpDownloadFilePath,_tmpBookChapterInfo,_tmpBookSize,_tmpDownloadStatus,_tmpDownloadPercent,_tmpUserId);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first chapter row with bookCid, ignoring members. With no ORDER BY, which of
  // several rows comes first is left to SQLite.
  @Override
  public DBEbookDownloadChapterList selectEbookDownloadFilepathFileOnly(final String bookCid) {
    final String _sql = "SELECT * FROM DBEbookDownloadChapterList WHERE bookCid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bookCid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookCid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCode");
      final int _cursorIndexOfBookCid = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCid");
      final int _cursorIndexOfBookSortno = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSortno");
      final int _cursorIndexOfDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadURL");
      final int _cursorIndexOfDownloadFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadFilePath");
      final int _cursorIndexOfBookChapterInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookChapterInfo");
      final int _cursorIndexOfBookSize = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSize");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPercent");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final DBEbookDownloadChapterList _result;
      // An empty cursor returns null; any extra rows sharing the bookCid are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpBookCode;
        if (_cursor.isNull(_cursorIndexOfBookCode)) {
          _tmpBookCode = null;
        } else {
          _tmpBookCode = _cursor.getString(_cursorIndexOfBookCode);
        }
        final String _tmpBookCid;
        if (_cursor.isNull(_cursorIndexOfBookCid)) {
          _tmpBookCid = null;
        } else {
          _tmpBookCid = _cursor.getString(_cursorIndexOfBookCid);
        }
        final int _tmpBookSortno;
        _tmpBookSortno = _cursor.getInt(_cursorIndexOfBookSortno);
        final String _tmpDownloadURL;
        if (_cursor.isNull(_cursorIndexOfDownloadURL)) {
          _tmpDownloadURL = null;
        } else {
          _tmpDownloadURL = _cursor.getString(_cursorIndexOfDownloadURL);
        }
        final String _tmpDownloadFilePath;
        if (_cursor.isNull(_cursorIndexOfDownloadFilePath)) {
          _tmpDownloadFilePath = null;
        } else {
          _tmpDownloadFilePath = _cursor.getString(_cursorIndexOfDownloadFilePath);
        }
        final String _tmpBookChapterInfo;
        if (_cursor.isNull(_cursorIndexOfBookChapterInfo)) {
          _tmpBookChapterInfo = null;
        } else {
          _tmpBookChapterInfo = _cursor.getString(_cursorIndexOfBookChapterInfo);
        }
        final long _tmpBookSize;
        _tmpBookSize = _cursor.getLong(_cursorIndexOfBookSize);
        final String _tmpDownloadStatus;
        if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
          _tmpDownloadStatus = null;
        } else {
          _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        }
        final int _tmpDownloadPercent;
        _tmpDownloadPercent = _cursor.getInt(_cursorIndexOfDownloadPercent);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result = new DBEbookDownloadChapterList(_tmpBookCode,_tmpBookCid,_tmpBookSortno,_tmpDownloadURL,_tmpDownloadFilePath,_tmpBookChapterInfo,_tmpBookSize,_tmpDownloadStatus,_tmpDownloadPercent,_tmpUserId);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same SQL and mapping as selectEbookDownloadFilepathFileOnly, so both return the same row for
  // the same bookCid.
  @Override
  public DBEbookDownloadChapterList selectEbookDownloadFilepathOnly(final String bookCid) {
    // Filters on the chapter table alone, with no join, so no mapping row needs to exist.
    final String _sql = "SELECT * FROM DBEbookDownloadChapterList WHERE bookCid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bookCid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookCid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCode");
      final int _cursorIndexOfBookCid = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCid");
      final int _cursorIndexOfBookSortno = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSortno");
      final int _cursorIndexOfDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadURL");
      final int _cursorIndexOfDownloadFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadFilePath");
      final int _cursorIndexOfBookChapterInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookChapterInfo");
      final int _cursorIndexOfBookSize = CursorUtil.getColumnIndexOrThrow(_cursor, "bookSize");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPercent");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final DBEbookDownloadChapterList _result;
      if(_cursor.moveToFirst()) {
        final String _tmpBookCode;
        if (_cursor.isNull(_cursorIndexOfBookCode)) {
          _tmpBookCode = null;
        } else {
          _tmpBookCode = _cursor.getString(_cursorIndexOfBookCode);
        }
        final String _tmpBookCid;
        if (_cursor.isNull(_cursorIndexOfBookCid)) {
          _tmpBookCid = null;
        } else {
          _tmpBookCid = _cursor.getString(_cursorIndexOfBookCid);
        }
        final int _tmpBookSortno;
        _tmpBookSortno = _cursor.getInt(_cursorIndexOfBookSortno);
        final String _tmpDownloadURL;
        if (_cursor.isNull(_cursorIndexOfDownloadURL)) {
          _tmpDownloadURL = null;
        } else {
          _tmpDownloadURL = _cursor.getString(_cursorIndexOfDownloadURL);
        }
        final String _tmpDownloadFilePath;
        if (_cursor.isNull(_cursorIndexOfDownloadFilePath)) {
          _tmpDownloadFilePath = null;
        } else {
          _tmpDownloadFilePath = _cursor.getString(_cursorIndexOfDownloadFilePath);
        }
        final String _tmpBookChapterInfo;
        if (_cursor.isNull(_cursorIndexOfBookChapterInfo)) {
          _tmpBookChapterInfo = null;
        } else {
          _tmpBookChapterInfo = _cursor.getString(_cursorIndexOfBookChapterInfo);
        }
        final long _tmpBookSize;
        _tmpBookSize = _cursor.getLong(_cursorIndexOfBookSize);
        final String _tmpDownloadStatus;
        if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
          _tmpDownloadStatus = null;
        } else {
          _tmpDownloadStatus = _cursor.getString(_cursorIndexOfDownloadStatus);
        }
        final int _tmpDownloadPercent;
        _tmpDownloadPercent = _cursor.getInt(_cursorIndexOfDownloadPercent);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result = new DBEbookDownloadChapterList(_tmpBookCode,_tmpBookCid,_tmpBookSortno,_tmpDownloadURL,_tmpDownloadFilePath,_tmpBookChapterInfo,_tmpBookSize,_tmpDownloadStatus,_tmpDownloadPercent,_tmpUserId);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
