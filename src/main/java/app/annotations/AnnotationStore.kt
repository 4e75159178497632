/*
 * Stores and reads e-book highlights and bookmarks in a Room database by driving the DAO's
 * internals directly: raw RoomSQLiteQuery statements, the DAO's insert adapters and its database
 * handle. The shared database field must be set before any call does work; while it is null, reads
 * return an empty list or null, and writes return -1 or store nothing. Models become row entities
 * on the way in, with dates turned into text in the "MMM dd, yyyy | HH:mm" pattern, and are parsed
 * back into models on the way out. Bookmarks are filed under the PrefKeys member number when
 * stored and filtered by it when read. Every call blocks the calling thread.
 */
package app.annotations

import android.util.Log

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query

import com.gallelio.model.room.DBEbook

import app.ebook.model.Bookmark
import app.ebook.model.BookmarkTable
import app.ebook.model.HighlightEntity
import app.ebook.model.HighlightModel

import app.reader.PrefKeys

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

object AnnotationStore {
    /**
     * Every method reads this field again on each call and casts its DAO to AnnotationDaoImpl. A
     * DAO of any other type makes that cast throw ClassCastException, and a null database makes
     * every method skip its database work.
     */
    var database: DBEbook? = null

    /**
     * Builds the model field by field from a stored row. The id is not copied from the entity but
     * fetched again with a lookup by the rangy string, so each call costs one extra query. The id
     * is 0 when the database is unset or that lookup yields null, and a Long id beyond Int range
     * is truncated by toInt.
     */
    fun toHighlight(item: HighlightEntity): HighlightModel {
        //use to convert highlight entity to model
        val highlight = HighlightModel()
        //convert date to specify format
        val sdf = SimpleDateFormat("MMM dd, yyyy | HH:mm")
        highlight.highlightId = (database?.getDao() as AnnotationDaoImpl?)?.getHighlightIdByRangy(item.rangy)?.toInt() ?: 0
        highlight.bookId = item.bookId
        highlight.content = item.content
        // The stored text is parsed, reformatted with the default locale and parsed again. Text
        // that does not fit the pattern throws ParseException, which this method does not catch.
        val date = sdf.parse(item.date)
        val sdfDate = SimpleDateFormat("MMM dd, yyyy | HH:mm", Locale.getDefault())
        highlight.date = sdf.parse(sdfDate.format(date))
        highlight.dateTs = item.dateTs
        highlight.type = item.type
        highlight.pageNumber = item.pageNumber
        highlight.chapterNo = item.chapterNo
        highlight.chapterPage = item.chapterPage
        highlight.totalPage = item.totalPage
        highlight.pageId = item.pageId
        highlight.rangy = item.rangy
        highlight.note = item.note
        highlight.uuid = item.uuid
        return highlight
    }

    /**
     * Passes the fields in the entity constructor's order and formats the date as default-locale
     * text. A null note becomes the empty string, which is the value the note = '' filter in
     * getHighlightsWithoutNote matches.
     */
    fun toHighlightEntity(item: HighlightModel): HighlightEntity {
        //use to convert highlight model to entity
        //convert date to specify format
        val sdfDate = SimpleDateFormat("MMM dd, yyyy | HH:mm", Locale.getDefault())
        return HighlightEntity(
            item.bookId, 
            item.content, 
            sdfDate.format(item.date) ?: "",
            item.dateTs, 
            item.type, 
            item.pageNumber, 
            item.chapterNo, 
            item.chapterPage,
            item.totalPage, 
            item.pageId, 
            item.rangy, 
            item.note ?: "",
            item.uuid
        )
    }

    /**
     * Returns the new row's id, found by a second query on a freshly generated UUID. Worked cases:
     * the insert succeeds and the row got id 42, so the result is 42; the insert succeeds but no
     * row matches the UUID, so the result is 0; the database is unset or anything throws, so the
     * result is -1 and the message is logged.
     */
    fun insertHighlight(highlight: HighlightModel) : Long{
        //use to insert highlight
        var highlightId : Long
        // The UUID has to be set before the entity is built, because the entity copies it and the
        // lookup below searches for it. The caller's model keeps the new value, replacing any
        // earlier one.
        highlight.uuid = UUID.randomUUID().toString()
        try {
            highlightId = -1
            val insertDao = database?.getDao() as AnnotationDaoImpl?
            if (insertDao != null) {
                val entity = toHighlightEntity(highlight)
                val db = insertDao.__db
                db.assertNotSuspendingTransaction()
                // The insert runs in its own transaction and is committed only if the adapter
                // returns normally. Otherwise endTransaction in the finally block rolls it back,
                // and the exception reaches the outer catch.
                db.beginTransaction()
                try {
                    insertDao.__insertAdapterOfHighlightEntity.insert(entity)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
            // Get the inserted record's ID using the UUID
            val queryDao = database?.getDao() as AnnotationDaoImpl?
            if (queryDao != null) {
                // The row is found again through the UUID written above. The UUID stands in for a
                // returned row id here.
                val query = RoomSQLiteQuery.acquire("SELECT id FROM DBHighlightTable WHERE uuid = ?", 1)
                query.bindString(1, highlight.uuid)
                val db = queryDao.__db
                db.assertNotSuspendingTransaction()
                // The finally block closes the cursor and returns the pooled query to Room even
                // when reading fails.
                val cursor = query(db, query, false, null)
                try {
                    highlightId = if (cursor.moveToFirst()) cursor.getLong(0) else 0L
                } finally {
                    cursor.close()
                    query.release()
                }
            }
        }
        catch (e: Exception){
            Log.d("Room==Room",e.message.toString())
            highlightId = -1
        }
        return highlightId
    }

    /**
     * Reads every highlight of the book whose note is exactly the empty string; a NULL note never
     * equals '' in SQL. Rows are first copied into entities and then converted with toHighlight,
     * so n matching highlights cost n + 1 queries. Without a database the result is an empty list,
     * never null.
     */
    fun getHighlightsWithoutNote(bookId: String) : ArrayList<HighlightModel> {
        //use to get all highlight list without notes from room
        val list: ArrayList<HighlightModel> = ArrayList()
        var dbList: List<HighlightEntity>? = null
        val dao = database?.getDao() as AnnotationDaoImpl?
        if (dao != null) {
            val query = RoomSQLiteQuery.acquire("SELECT * FROM DBHighlightTable WHERE bookId = ? AND note = ''", 1)
            query.bindString(1, bookId)
            val db = dao.__db
            db.assertNotSuspendingTransaction()
            val cursor = query(db, query, false, null)
            dbList = try {
                // Column indexes are resolved once before the loop. A missing column throws
                // IllegalArgumentException, and the finally block still closes the cursor and
                // releases the query.
                val bookIdIndex = getColumnIndexOrThrow(cursor, "bookId")
                val contentIndex = getColumnIndexOrThrow(cursor, "content")
                val dateIndex = getColumnIndexOrThrow(cursor, "date")
                val dateTsIndex = getColumnIndexOrThrow(cursor, "date_ts")
                val typeIndex = getColumnIndexOrThrow(cursor, "type")
                val pageNumberIndex = getColumnIndexOrThrow(cursor, "page_number")
                val chapterNoIndex = getColumnIndexOrThrow(cursor, "chapterNo")
                val chapterPageIndex = getColumnIndexOrThrow(cursor, "chapter_page")
                val totalPageIndex = getColumnIndexOrThrow(cursor, "total_page")
                val pageIdIndex = getColumnIndexOrThrow(cursor, "pageId")
                val rangyIndex = getColumnIndexOrThrow(cursor, "rangy")
                val noteIndex = getColumnIndexOrThrow(cursor, "note")
                val uuidIndex = getColumnIndexOrThrow(cursor, "uuid")
                val idIndex = getColumnIndexOrThrow(cursor, "id")
                val entities = ArrayList<HighlightEntity>(cursor.count)
                while (cursor.moveToNext()) {
                    val entity = HighlightEntity()
                    entity.bookId = cursor.getString(bookIdIndex)
                    entity.content = cursor.getString(contentIndex)
                    entity.date = cursor.getString(dateIndex)
                    entity.dateTs = cursor.getLong(dateTsIndex)
                    entity.type = cursor.getString(typeIndex)
                    entity.pageNumber = cursor.getInt(pageNumberIndex)
                    entity.chapterNo = cursor.getInt(chapterNoIndex)
                    entity.chapterPage = cursor.getInt(chapterPageIndex)
                    entity.totalPage = cursor.getInt(totalPageIndex)
                    entity.pageId = cursor.getString(pageIdIndex)
                    entity.rangy = cursor.getString(rangyIndex)
                    entity.note = cursor.getString(noteIndex)
                    entity.uuid = cursor.getString(uuidIndex)
                    entity.highlightId = cursor.getLong(idIndex)
                    entities.add(entity)
                }
                entities
            } finally {
                cursor.close()
                query.release()
            }
        }
        dbList?.forEach {
            list.add(toHighlight(it))
        }
        return list
    }

    /**
     * Records a bookmark stamped with the current time, both as a Date and in whole seconds. For
     * example, 12_345 ms becomes 12. The entity conversion runs before the try, so its failures
     * reach the caller. Failures of the insert or of the id lookup are swallowed without logging,
     * and nothing is returned.
     */
    fun insertBookmark(bookId: String, contents: String, pageNo: Int, chapterNo: Int, totalPage: Int, href: String, cfi: String) {
        //use to insert bookmark
        val bookmark = Bookmark()
        bookmark.bookId = bookId
        bookmark.content = contents
        bookmark.pageNo = pageNo
        bookmark.chapterNo = chapterNo
        bookmark.href = href
        bookmark.date = Calendar.getInstance().time
        bookmark.dateTs = System.currentTimeMillis() / 1000
        bookmark.totalPage = totalPage
        bookmark.note = ""
        val pages = PrefKeys.chapterPages
        // The chapter page is 0 when PrefKeys.chapterPages is null or the lookup by chapter number
        // yields null.
        bookmark.chapterPage = pages?.get(chapterNo) ?: 0
        bookmark.cfi = cfi
        val bookmarkObj = toBookmarkEntity(bookmark)
        var bookmarkId : Long
        try {
            val dao = database?.getDao() as AnnotationDaoImpl?
            if (dao != null) {
                val db = dao.__db
                db.assertNotSuspendingTransaction()
                // This uses the same commit-or-roll-back transaction as insertHighlight, so a
                // failed insert leaves no row.
                db.beginTransaction()
                try {
                    dao.__insertAdapterOfBookmarkTable.insert(bookmarkObj)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
            // Get the inserted record's ID using the href and member number
            bookmarkId = (database?.getDao() as AnnotationDaoImpl?)?.getBookmarkId(bookmark.href, PrefKeys.memberNo) ?: -1
        }
        catch (e: Exception){
            bookmarkId = -1
        }
        if(bookmarkId != -1L){
            bookmark.bookmarkId = bookmarkId.toInt()
        }
    }

    /**
     * Returns the first bookmark that matches the book, the chapter, the chapter_page column and
     * the current member. It returns null when no row matches or the database is unset. The Long
     * row id is narrowed to Int.
     */
    fun findBookmark(chapterNo: Int, chapterPage: Int, bookId: String): Bookmark? {
        var entity: BookmarkTable? = null
        val dao = database?.getDao() as AnnotationDaoImpl?
        if (dao != null) {
            val memberNo = PrefKeys.memberNo
            val query = RoomSQLiteQuery.acquire("SELECT * FROM DBBookmarkTable WHERE bookId = ? AND chapter_no = ? AND chapter_page = ? AND memberNo = ?", 4)
            query.bindString(1, bookId)
            query.bindLong(2, chapterNo.toLong())
            query.bindLong(3, chapterPage.toLong())
            // A missing member number is bound as an empty string, the value toBookmarkEntity stores.
            if (memberNo == null) {
                query.bindString(4, "")
            } else {
                query.bindString(4, memberNo)
            }
            val db = dao.__db
            db.assertNotSuspendingTransaction()
            val cursor = query(db, query, false, null)
            try {
                val bookIdIndex = getColumnIndexOrThrow(cursor, "bookId")
                val contentIndex = getColumnIndexOrThrow(cursor, "content")
                val dateIndex = getColumnIndexOrThrow(cursor, "date")
                val dateTsIndex = getColumnIndexOrThrow(cursor, "date_ts")
                val pageNoIndex = getColumnIndexOrThrow(cursor, "page_no")
                val chapterNoIndex = getColumnIndexOrThrow(cursor, "chapter_no")
                val hrefIndex = getColumnIndexOrThrow(cursor, "href")
                val noteIndex = getColumnIndexOrThrow(cursor, "note")
                val readlocatorIndex = getColumnIndexOrThrow(cursor, "readlocator")
                val chapterPageIndex = getColumnIndexOrThrow(cursor, "chapter_page")
                val totalPageIndex = getColumnIndexOrThrow(cursor, "total_page")
                val memberNoIndex = getColumnIndexOrThrow(cursor, "memberNo")
                val idIndex = getColumnIndexOrThrow(cursor, "id")
                // Only the first matching row is read; any later rows with the same keys are
                // ignored.
                if (cursor.moveToFirst()) {
                    val row = BookmarkTable()
                    row.bookId = cursor.getString(bookIdIndex)
                    row.content = cursor.getString(contentIndex)
                    row.date = cursor.getString(dateIndex)
                    row.dateTs = cursor.getLong(dateTsIndex)
                    row.pageNo = cursor.getInt(pageNoIndex)
                    row.chapterNo = cursor.getInt(chapterNoIndex)
                    row.href = cursor.getString(hrefIndex)
                    row.note = cursor.getString(noteIndex)
                    row.readlocator = cursor.getString(readlocatorIndex)
                    row.chapterPage = cursor.getInt(chapterPageIndex)
                    row.totalPage = cursor.getInt(totalPageIndex)
                    row.memberNo = cursor.getString(memberNoIndex)
                    row.bookmarkRowId = cursor.getLong(idIndex)
                    entity = row
                }
            } finally {
                cursor.close()
                query.release()
            }
        }
        if (entity != null) {
            val bookmark = Bookmark()
            val sdf = SimpleDateFormat("MMM dd, yyyy | HH:mm")
            bookmark.bookmarkId = entity.bookmarkRowId.toInt()
            bookmark.bookId = entity.bookId
            bookmark.content = entity.content
            try {
                val date = sdf.parse(entity.date)
                bookmark.date = date
            } catch (e: Exception) {
                bookmark.date = Calendar.getInstance().time
            }
            bookmark.dateTs = entity.dateTs
            bookmark.pageNo = entity.pageNo
            bookmark.chapterNo = entity.chapterNo
            bookmark.href = entity.href
            bookmark.note = entity.note
            bookmark.cfi = entity.readlocator
            // toBookmarkEntity stores the two pages crosswise, so they are read back crosswise.
            bookmark.totalPage = entity.chapterPage
            bookmark.chapterPage = entity.totalPage
            return bookmark
        }
        return null
    }

    /**
     * The date must be non-null or the !! throws NullPointerException. The member number is read
     * from PrefKeys at the moment of conversion, not from the bookmark, so the row is filed under
     * whichever member is current then.
     */
    private fun toBookmarkEntity(item: Bookmark): BookmarkTable {
        //use to convert bookmark model to entity
        //convert date to specify format
        val sdfDate = SimpleDateFormat("MMM dd, yyyy | HH:mm", Locale.getDefault())
        return BookmarkTable(
            item.bookId, item.content, sdfDate.format(item.date!!) ?: "",
            item.dateTs, item.pageNo, item.chapterNo,
            item.href, item.note, item.cfi, item.totalPage, item.chapterPage, PrefKeys.memberNo ?: ""
        )
    }

    /**
     * Returns null only when the database is unset. Otherwise it returns a list, possibly empty,
     * of every bookmark of the book for the current member, in the order the query yields them.
     */
    fun getBookmarks(bookId: String): ArrayList<Bookmark>? {
        //use to get all bookmark list from room
        var list: ArrayList<Bookmark>? = null
        val dao = database?.getDao() as AnnotationDaoImpl?
        if (dao != null) {
            val memberNo = PrefKeys.memberNo
            // The member filter matches the value toBookmarkEntity stored, so bookmarks saved
            // under another member number never appear here.
            val query = RoomSQLiteQuery.acquire("SELECT * FROM DBBookmarkTable WHERE bookId = ? AND memberNo = ?", 2)
            query.bindString(1, bookId)
            if (memberNo == null) {
                query.bindString(2, "")
            } else {
                query.bindString(2, memberNo)
            }
            val db = dao.__db
            db.assertNotSuspendingTransaction()
            val cursor = query(db, query, false, null)
            val dbList = try {
                val bookIdIndex = getColumnIndexOrThrow(cursor, "bookId")
                val contentIndex = getColumnIndexOrThrow(cursor, "content")
                val dateIndex = getColumnIndexOrThrow(cursor, "date")
                val dateTsIndex = getColumnIndexOrThrow(cursor, "date_ts")
                val pageNoIndex = getColumnIndexOrThrow(cursor, "page_no")
                val chapterNoIndex = getColumnIndexOrThrow(cursor, "chapter_no")
                val hrefIndex = getColumnIndexOrThrow(cursor, "href")
                val noteIndex = getColumnIndexOrThrow(cursor, "note")
                val readlocatorIndex = getColumnIndexOrThrow(cursor, "readlocator")
                val chapterPageIndex = getColumnIndexOrThrow(cursor, "chapter_page")
                val totalPageIndex = getColumnIndexOrThrow(cursor, "total_page")
                val memberNoIndex = getColumnIndexOrThrow(cursor, "memberNo")
                val idIndex = getColumnIndexOrThrow(cursor, "id")
                val entities = ArrayList<BookmarkTable>(cursor.count)
                while (cursor.moveToNext()) {
                    val row = BookmarkTable()
                    row.bookId = cursor.getString(bookIdIndex)
                    row.content = cursor.getString(contentIndex)
                    row.date = cursor.getString(dateIndex)
                    row.dateTs = cursor.getLong(dateTsIndex)
                    row.pageNo = cursor.getInt(pageNoIndex)
                    row.chapterNo = cursor.getInt(chapterNoIndex)
                    row.href = cursor.getString(hrefIndex)
                    row.note = cursor.getString(noteIndex)
                    row.readlocator = cursor.getString(readlocatorIndex)
                    row.chapterPage = cursor.getInt(chapterPageIndex)
                    row.totalPage = cursor.getInt(totalPageIndex)
                    row.memberNo = cursor.getString(memberNoIndex)
                    row.bookmarkRowId = cursor.getLong(idIndex)
                    entities.add(row)
                }
                entities
            } finally {
                cursor.close()
                query.release()
            }
            // Conversion happens after the cursor is closed, working only from the copied rows.
            val bookmarks: ArrayList<Bookmark> = ArrayList()
            dbList.forEach {
                val bookmark = Bookmark()
                val sdf = SimpleDateFormat("MMM dd, yyyy | HH:mm")
                bookmark.bookmarkId = it.bookmarkRowId.toInt()
                bookmark.bookId = it.bookId
                bookmark.content = it.content
                // Unlike findBookmark, this parse has no fallback. One row whose date does not fit
                // the pattern throws ParseException out of the whole method, and no list is
                // returned.
                val date = sdf.parse(it.date)
                bookmark.date = date
                bookmark.dateTs = it.dateTs
                bookmark.pageNo = it.pageNo
                bookmark.chapterNo = it.chapterNo
                bookmark.href = it.href
                // The note comes back exactly as stored, which is the empty string for bookmarks
                // saved by insertBookmark.
                bookmark.note = it.note
                bookmark.cfi = it.readlocator
                // toBookmarkEntity stores the two pages crosswise, so they are read back crosswise.
                bookmark.totalPage = it.chapterPage
                bookmark.chapterPage = it.totalPage
                bookmarks.add(bookmark)
            }
            list = bookmarks
        }
        return list
    }
}
