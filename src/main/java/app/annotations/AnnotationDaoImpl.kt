/*
 * Reads and writes bookmark and highlight rows in a Room database. Each write follows the same
 * steps: it acquires a shared prepared statement, binds its arguments by position, runs it inside
 * a transaction, and releases the statement in finally. Each read acquires a pooled
 * RoomSQLiteQuery, opens a cursor, maps only the first row, and then closes the cursor and
 * releases the query in finally. The nested adapter and statement classes hold the SQL text and
 * are created once per DAO instance, all on the same database.
 */
package app.annotations

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.ebook.model.BookmarkTable
import app.ebook.model.HighlightEntity

/**
 * Every field below is built from the RoomDatabase passed in here, so all statements belong to one
 * database.
 */
class AnnotationDaoImpl(
    val __db: RoomDatabase,
) : AnnotationDao {
    /**
     * EntityInsertionAdapter compiles the INSERT once and reuses it, calling bind for each entity
     * it writes.
     */
    val __insertAdapterOfBookmarkTable: EntityInsertionAdapter<BookmarkTable> =
        BookmarkInsertAdapter(__db)

    val __insertAdapterOfHighlightEntity: EntityInsertionAdapter<HighlightEntity> =
        HighlightInsertAdapter(__db)

    /**
     * A SharedSQLiteStatement hands out one cached compiled statement. Each acquire must be paired
     * with a release, which the methods do in their finally blocks.
     */
    val __preparedStmtOfDeleteBookmark: SharedSQLiteStatement =
        BookmarkDeleteStatement(__db)

    val __preparedStmtOfDeleteHighlight: SharedSQLiteStatement =
        HighlightDeleteStatement(__db)

    val __preparedStmtOfUpdateHighlight: SharedSQLiteStatement =
        HighlightUpdateStatement(__db)

    /**
     * Deletes only a row whose id and memberNo both match. A null memberNo is bound as the empty
     * string that AnnotationStore stores for it; a null id is bound as NULL and deletes nothing.
     */
    fun deleteBookmark(
        id: String?,
        memberNo: String?,
    ) {
        // This is Room's guard against running this blocking call inside a suspending transaction.
        __db.assertNotSuspendingTransaction()
        // Both parameters are bound on every call, so values left from an earlier use of the
        // cached statement are always overwritten.
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteBookmark.acquire()
        if (id == null) {
            _stmt.bindNull(1)
        } else {
            _stmt.bindString(1, id)
        }
        if (memberNo == null) {
            _stmt.bindString(2, "")
        } else {
            _stmt.bindString(2, memberNo)
        }
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls back. Otherwise the delete is committed.
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            // The release comes after endTransaction and sits in finally, so the shared statement
            // is returned even when the delete throws.
            __preparedStmtOfDeleteBookmark.release(_stmt)
        }
    }

    /**
     * Returns the first row whose id matches, mapped field by field into a new HighlightEntity, or
     * null if there is none. A null id is bound as NULL, and since id = NULL is never true, the
     * result is then null.
     */
    fun getHighlightById(id: String?): HighlightEntity? {
        val _sql: String = "SELECT * FROM DBHighlightTable WHERE id = ?"
        // The 1 is the number of arguments. The query comes from a pool and must be released,
        // which the finally block does.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        if (id == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, id)
        }
        __db.assertNotSuspendingTransaction()
        // The third argument, false, tells Room not to copy the cursor, and the null passes no
        // cancellation signal.
        val _cursor: Cursor =
            query(
                __db,
                _statement,
                false,
                null,
            )
        try {
            // Column indices are looked up by name once, before any row is read. If a column is
            // missing, getColumnIndexOrThrow throws here, and the finally block still closes the
            // cursor.
            val _cursorIndexOfBookId: Int = getColumnIndexOrThrow(_cursor, "bookId")
            val _cursorIndexOfContent: Int = getColumnIndexOrThrow(_cursor, "content")
            val _cursorIndexOfDate: Int = getColumnIndexOrThrow(_cursor, "date")
            val _cursorIndexOfDateTs: Int = getColumnIndexOrThrow(_cursor, "date_ts")
            val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
            val _cursorIndexOfPageNumber: Int = getColumnIndexOrThrow(_cursor, "page_number")
            val _cursorIndexOfChapterNo: Int = getColumnIndexOrThrow(_cursor, "chapterNo")
            val _cursorIndexOfChapterPage: Int = getColumnIndexOrThrow(_cursor, "chapter_page")
            val _cursorIndexOfTotalPage: Int = getColumnIndexOrThrow(_cursor, "total_page")
            val _cursorIndexOfPageId: Int = getColumnIndexOrThrow(_cursor, "pageId")
            val _cursorIndexOfRangy: Int = getColumnIndexOrThrow(_cursor, "rangy")
            val _cursorIndexOfNote: Int = getColumnIndexOrThrow(_cursor, "note")
            val _cursorIndexOfUuid: Int = getColumnIndexOrThrow(_cursor, "uuid")
            // The table's id column fills the highlightId property, not a property called id.
            val _cursorIndexOfHighlightId: Int = getColumnIndexOrThrow(_cursor, "id")
            val _result: HighlightEntity?
            if (_cursor.moveToFirst()) {
                _result = HighlightEntity()
                _result.bookId = _cursor.getString(_cursorIndexOfBookId)
                _result.content = _cursor.getString(_cursorIndexOfContent)
                _result.date = _cursor.getString(_cursorIndexOfDate)
                _result.dateTs = _cursor.getLong(_cursorIndexOfDateTs)
                _result.type = _cursor.getString(_cursorIndexOfType)
                _result.pageNumber = _cursor.getInt(_cursorIndexOfPageNumber)
                _result.chapterNo = _cursor.getInt(_cursorIndexOfChapterNo)
                _result.chapterPage = _cursor.getInt(_cursorIndexOfChapterPage)
                _result.totalPage = _cursor.getInt(_cursorIndexOfTotalPage)
                _result.pageId = _cursor.getString(_cursorIndexOfPageId)
                _result.rangy = _cursor.getString(_cursorIndexOfRangy)
                _result.note = _cursor.getString(_cursorIndexOfNote)
                _result.uuid = _cursor.getString(_cursorIndexOfUuid)
                _result.highlightId = _cursor.getLong(_cursorIndexOfHighlightId)
            } else {
                _result = null
            }
            return _result
        } finally {
            // The cursor is closed before the query is released. Both happen on every path,
            // including when the mapping above throws.
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Returns the id of the first bookmark matching both href and memberNo, or 0 when there is
     * none. A null href always gives 0; a null memberNo is looked up as the empty string that
     * AnnotationStore stores for it.
     */
    fun getBookmarkId(
        href: String?,
        memberNo: String?,
    ): Long {
        // Only id is selected, so the result is read from column index 0.
        val _sql: String = "SELECT id FROM DBBookmarkTable WHERE href = ? AND memberNo = ?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
        if (href == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, href)
        }
        if (memberNo == null) {
            _statement.bindString(2, "")
        } else {
            _statement.bindString(2, memberNo)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor =
            query(
                __db,
                _statement,
                false,
                null,
            )
        try {
            val _result: Long
            // There is no ORDER BY, so when several rows match, which id comes back is up to
            // SQLite.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0)
            } else {
                // Here 0 means not found. A caller cannot tell this apart from a stored id of 0,
                // but the insert adapters below write NULL instead of 0.
                _result = 0
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Returns the id of the first highlight whose rangy matches, or 0 if there is none. A null
     * rangy binds NULL, which matches no row, so the result is 0.
     */
    fun getHighlightIdByRangy(rangy: String?): Long {
        val _sql: String = "SELECT id FROM DBHighlightTable WHERE rangy = ?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        if (rangy == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, rangy)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor =
            query(
                __db,
                _statement,
                false,
                null,
            )
        try {
            val _result: Long
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0)
            } else {
                _result = 0
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Sets type and rangy on the highlight rows with the given id and leaves all other columns
     * alone. A null id matches no row, so nothing changes.
     */
    fun updateHighlight(
        type: String,
        rangy: String,
        id: String?,
    ) {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateHighlight.acquire()
        // The binding positions follow the SQL in HighlightUpdateStatement: 1 is type, 2 is rangy,
        // and 3 is the id in the WHERE clause.
        _stmt.bindString(1, type)
        _stmt.bindString(2, rangy)
        if (id == null) {
            _stmt.bindNull(3)
        } else {
            _stmt.bindString(3, id)
        }
        // As in deleteBookmark, the update commits only if it finishes without throwing.
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfUpdateHighlight.release(_stmt)
        }
    }

    /**
     * Uses INSERT OR ABORT. A constraint conflict makes SQLite undo this statement and raise an
     * error, so a conflicting row is never silently replaced.
     */
    class BookmarkInsertAdapter(
        db: RoomDatabase,
    ) : EntityInsertionAdapter<BookmarkTable>(db) {
        /**
         * There are 13 placeholders, listed in column order. Bind must fill them at the same
         * positions, with id last.
         */
        override fun createQuery(): String =
            ("INSERT OR ABORT INTO `DBBookmarkTable` (`bookId`,`content`,`date`,`date_ts`,`page_no`" +
                ",`chapter_no`,`href`,`note`,`readlocator`,`chapter_page`,`total_page`,`memberNo`," +
                "`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))")

        /**
         * Nullable string fields are bound as NULL when unset. Int fields are widened with toLong
         * because the statement only binds longs.
         */
        override fun bind(
            statement: SupportSQLiteStatement,
            entity: BookmarkTable,
        ) {
            if (entity.bookId == null) {
                statement.bindNull(1)
            } else {
                statement.bindString(1, entity.bookId)
            }
            if (entity.content == null) {
                statement.bindNull(2)
            } else {
                statement.bindString(2, entity.content)
            }
            if (entity.date == null) {
                statement.bindNull(3)
            } else {
                statement.bindString(3, entity.date)
            }
            statement.bindLong(4, entity.dateTs)
            statement.bindLong(5, entity.pageNo.toLong())
            statement.bindLong(6, entity.chapterNo.toLong())
            if (entity.href == null) {
                statement.bindNull(7)
            } else {
                statement.bindString(7, entity.href)
            }
            if (entity.note == null) {
                statement.bindNull(8)
            } else {
                statement.bindString(8, entity.note)
            }
            if (entity.readlocator == null) {
                statement.bindNull(9)
            } else {
                statement.bindString(9, entity.readlocator)
            }
            statement.bindLong(10, entity.chapterPage.toLong())
            statement.bindLong(11, entity.totalPage.toLong())
            if (entity.memberNo == null) {
                statement.bindNull(12)
            } else {
                statement.bindString(12, entity.memberNo)
            }
            // This value reaches nullif(?, 0), so 0 is written to id as NULL and any other value
            // is written as it is. For example, bookmarkRowId 0 gives NULL, and 42 gives 42.
            statement.bindLong(13, entity.bookmarkRowId)
        }
    }

    class HighlightInsertAdapter(
        db: RoomDatabase,
    ) : EntityInsertionAdapter<HighlightEntity>(db) {
        /**
         * Works the same way as the bookmark adapter but with 14 columns. Type, pageId, rangy and
         * uuid take the places of href and readlocator, and id again comes last through nullif.
         */
        override fun createQuery(): String =
            ("INSERT OR ABORT INTO `DBHighlightTable` (`bookId`,`content`,`date`,`date_ts`,`type`" +
                ",`page_number`,`chapterNo`,`chapter_page`,`total_page`,`pageId`,`rangy`,`note`," +
                "`uuid`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))")

        /**
         * The binding positions must follow the column list in createQuery: 5 is type, 6 to 9 are
         * the page and chapter numbers, and 10 to 13 are the nullable strings.
         */
        override fun bind(
            statement: SupportSQLiteStatement,
            entity: HighlightEntity,
        ) {
            if (entity.bookId == null) {
                statement.bindNull(1)
            } else {
                statement.bindString(1, entity.bookId)
            }
            if (entity.content == null) {
                statement.bindNull(2)
            } else {
                statement.bindString(2, entity.content)
            }
            if (entity.date == null) {
                statement.bindNull(3)
            } else {
                statement.bindString(3, entity.date)
            }
            statement.bindLong(4, entity.dateTs)
            if (entity.type == null) {
                statement.bindNull(5)
            } else {
                statement.bindString(5, entity.type)
            }
            statement.bindLong(6, entity.pageNumber.toLong())
            statement.bindLong(7, entity.chapterNo.toLong())
            statement.bindLong(8, entity.chapterPage.toLong())
            statement.bindLong(9, entity.totalPage.toLong())
            if (entity.pageId == null) {
                statement.bindNull(10)
            } else {
                statement.bindString(10, entity.pageId)
            }
            if (entity.rangy == null) {
                statement.bindNull(11)
            } else {
                statement.bindString(11, entity.rangy)
            }
            if (entity.note == null) {
                statement.bindNull(12)
            } else {
                statement.bindString(12, entity.note)
            }
            if (entity.uuid == null) {
                statement.bindNull(13)
            } else {
                statement.bindString(13, entity.uuid)
            }
            // As with bookmarks, a highlightId of 0 is written as NULL through nullif, and any
            // other value is written as it is.
            statement.bindLong(14, entity.highlightId)
        }
    }

    /**
     * Both id and memberNo must match, so a row with the right id but another memberNo is kept.
     */
    class BookmarkDeleteStatement(
        db: RoomDatabase,
    ) : SharedSQLiteStatement(db) {
        override fun createQuery(): String = "DELETE FROM DBBookmarkTable WHERE id = ? AND memberNo = ?"
    }

    /**
     * Deletes by id alone. Unlike bookmarks, there is no member condition.
     */
    class HighlightDeleteStatement(
        db: RoomDatabase,
    ) : SharedSQLiteStatement(db) {
        override fun createQuery(): String = "DELETE FROM DBHighlightTable WHERE id = ?"
    }

    class HighlightUpdateStatement(
        db: RoomDatabase,
    ) : SharedSQLiteStatement(db) {
        /**
         * The placeholder order is type, rangy, then id, and updateHighlight binds its arguments
         * in that order.
         */
        override fun createQuery(): String = "UPDATE DBHighlightTable SET type = ?, rangy = ? WHERE id = ?"
    }
}
