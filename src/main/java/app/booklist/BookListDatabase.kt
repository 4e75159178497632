package app.booklist

import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.util.Log
import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentActivity
import app.model.PushMessage
import app.model.ViewerTheme
import app.net.HttpRequest
import app.net.HttpResponse2
import app.prefs.BookViewerUtils
import app.prefs.PrefsHelper
import app.util.AppUtils
import app.util.StringHelpers
import org.json.JSONArray
import org.json.JSONObject

/**
 * Helper for the book list, FCM, search and viewer theme tables in the SQLite database.
 *
 * Every method follows the same pattern:
 *
 * 1. [DatabaseHelper.init] - prepare the database helper
 * 2. [DatabaseHelper.open] - get the database
 * 3. Execute work inside try/catch/finally
 * 4. Close cursors and release helper in finally block
 */
object BookListDatabase {

    /**
     * Marks a book as favorite by inserting it into favorite-type book lists.
     *
     * Searches `BookListInfo` for favorite-type tables, checks if the book's
     * store/type criteria match each tab type (new, recently-read, do-not-read),
     * and inserts a reference row into `BookListRow` for each matching table.
     * Finally updates the `is_favorite` field for all existing references.
     *
     * @param context Context for database access
     * @param bookcode Book code to mark as favorite
     */
    @JvmStatic
    fun markFavorite(
        context: Context,
        bookcode: String
    ) {
        DatabaseHelper.init(context)
        val db = DatabaseHelper.open()
        if (db != null) {
            var cursor: Cursor? = null
            var cursor2: Cursor? = null
            var cursor3: Cursor? = null
            try {
                var queryStr = "SELECT _response_result FROM BookListRow"
                queryStr += " WHERE _response_result_bookcode = '" + StringHelpers.encodeForStorage(bookcode) + "'"
                queryStr += " ORDER BY _response_order ASC"

                cursor = db.rawQuery(queryStr, null)
                // 해당 책의 정보 확인
                if ((cursor != null) && (cursor.count > 0)) {
                    cursor.moveToFirst()

                    // The book data is copied from its lowest-ordered row in any list. If the book
                    // is in no list, nothing is inserted, but the is_favorite update below still
                    // runs and matches no rows.
                    val bookInfo = JSONObject(StringHelpers.decodeFromStorage(cursor.getString(0)))
                    // bookmark_sortno is forced to 1 on this copy before it is stored in any
                    // favorite tab. The do-not-read test below compares cnt_chapter against it, so
                    // only books with at least 2 chapters reach that tab.
                    bookInfo.put("bookmark_sortno", 1)

                    var queryStr = "SELECT _id, _request_param, _response_result_total_cnt FROM BookListInfo"
                    queryStr += " WHERE _type = '" + "type_favorite" + "'"

                    cursor2 = db.rawQuery(queryStr, null)
                    // 모든 관심종작품 테이블 확인
                    if ((cursor2 != null) && (cursor2.count > 0)) {
                        cursor2.moveToFirst()

                        do {
                            val requestParam = StringHelpers.decodeFromStorage(cursor2.getString(1))
                            // 관심작품 테이블의 구분확인
                            val storeType = getStoreParam(requestParam)
                            val tabType = getTabType(requestParam)
                            // checkDone stays true for tables with no store filter. A store filter
                            // clears it until the book's matching flag is found, so a store value
                            // not listed below always leaves the table untouched.
                            var checkDone = true

                            if (storeType.isNotEmpty()) {
                                checkDone = false
                            }

                            if (storeType == "series") {
                                // Series tables take only books whose showcostcategory is between
                                // 1000 and 1100 inclusive. A non-numeric value throws, so every
                                // remaining table is skipped and is_favorite is not updated.
                                val showCostCategory = AppUtils.optStringSafe("showcostcategory", bookInfo).toInt()
                                if ((showCostCategory >= 1000) && (showCostCategory <= 1100)) {
                                    checkDone = true
                                }
                            }
                            if (storeType == "nobless") {
                                val isNobless = AppUtils.optBooleanSafe("is_nobless", bookInfo)
                                if (isNobless == true) {
                                    checkDone = true
                                }
                            }
                            if (storeType == "premium") {
                                val isPremium = AppUtils.optBooleanSafe("is_premium", bookInfo)
                                if (isPremium == true) {
                                    checkDone = true
                                }
                            }
                            if (storeType == "finish") {
                                val isFinish = AppUtils.optBooleanSafe("chk_finish", bookInfo)
                                if (isFinish == true) {
                                    checkDone = true
                                }
                            }
                            if (storeType == "study") {
                                val isStudy = AppUtils.optBooleanSafe("is_study", bookInfo)
                                if (isStudy == true) {
                                    checkDone = true
                                }
                            }

                            // 기본 정보 부합시 해당 tab 처리
                            if (checkDone == true) {
                                // New and do-not-read tabs place the book by its updated time.
                                // Recently read always puts it at order 0 after moving every row
                                // in that table down one.
                                if (tabType == "tab_sub_new") {
                                    var queryStr2 = "SELECT _response_order, _response_result FROM BookListRow"
                                    queryStr2 += " WHERE _request_id = " + cursor2.getInt(0)
                                    queryStr2 += " ORDER BY _response_order ASC"

                                    // If this tab table has no rows, the book becomes its first
                                    // row, at order 0.
                                    cursor3?.close()
                                    cursor3 = db.rawQuery(queryStr2, null)
                                    // 신간탭은 정렬 순서로 확인
                                    if ((cursor3 != null) && (cursor3.count > 0)) {
                                        cursor3.moveToFirst()

                                        var bid = 0
                                        var eid: Int
                                        var inserted = false

                                        do {
                                            eid = cursor3.getInt(0)

                                            // The book goes in front of the first row, in
                                            // ascending order, for which isUpdatedNewer holds. A
                                            // row whose JSON cannot be read counts as false, so
                                            // the scan moves past it.
                                            if (isUpdatedNewer(bookInfo.getString("updated"), StringHelpers.decodeFromStorage(cursor3.getString(1)))) {
                                                // Rows at or after the chosen slot move down one
                                                // before the insert, so the new row takes order eid
                                                // without sharing it. Example: orders 0,1,2 with a
                                                // match at 1 become 0,2,3, and the book is written
                                                // at order 1.
                                                db.execSQL("UPDATE BookListRow SET _response_order = _response_order + 1 WHERE _request_id = " + cursor2.getInt(0) + "  and _response_order >= " + eid)

                                                db.execSQL("INSERT INTO BookListRow (_request_id, _response_order, _response_result_bookcode, _response_result) VALUES (" + cursor2.getInt(0) + ", " + eid + ", '" + StringHelpers.encodeForStorage(bookcode) + "', '" + StringHelpers.encodeForStorage(bookInfo.toString()) + "' )")

                                                inserted = true
                                                break
                                            }

                                            if (cursor3.isLast == true) {
                                                // bid is set only on the last row. When no slot is
                                                // found, it therefore holds the highest order and
                                                // the book goes after it. Orders 0 to 4 put the book
                                                // at order 5.
                                                bid = eid
                                            }
                                        } while (cursor3.moveToNext())

                                        // 중간에 넣을 자리가 없으면 목록 끝에 추가
                                        if (inserted == false) {
                                            db.execSQL("INSERT INTO BookListRow (_request_id, _response_order, _response_result_bookcode, _response_result) VALUES (" + cursor2.getInt(0) + ", " + (bid + 1) + ", '" + StringHelpers.encodeForStorage(bookcode) + "', '" + StringHelpers.encodeForStorage(bookInfo.toString()) + "' )")
                                        }
                                    } else {
                                        db.execSQL("INSERT INTO BookListRow (_request_id, _response_order, _response_result_bookcode, _response_result) VALUES (?, 0, ?, ?)", arrayOf<Any>(cursor2.getInt(0), StringHelpers.encodeForStorage(bookcode), StringHelpers.encodeForStorage(bookInfo.toString())))
                                    }
                                } else if (tabType == "tab_sub_recently_read") {
                                    // 최근 본 탭은 새로운 북마크순으로 확인
                                    // 새로운 순번 갱신
                                    db.execSQL("UPDATE BookListRow SET _response_order = _response_order + 1 WHERE _request_id = " + cursor2.getInt(0))
                                    // 최근 본 탭에 신규 데이터 추가
                                    db.execSQL("INSERT INTO BookListRow (_request_id, _response_order, _response_result_bookcode, _response_result) VALUES (" + cursor2.getInt(0) + ", 0, '" + StringHelpers.encodeForStorage(bookcode) + "', '" + StringHelpers.encodeForStorage(bookInfo.toString()) + "' )")
                                } else if (tabType == "tab_sub_do_not_read") {
                                    // A book with cnt_chapter of 1 or less is left out of this
                                    // tab. If cnt_chapter is missing, getInt throws, the method
                                    // ends in the catch, and the is_favorite update is skipped.
                                    if (bookInfo.getInt("cnt_chapter") > bookInfo.getInt("bookmark_sortno")) {
                                        var queryStr2 = "SELECT _response_order, _response_result FROM BookListRow"
                                        queryStr2 += " WHERE _request_id = " + cursor2.getInt(0)
                                        queryStr2 += " ORDER BY _response_order ASC"

                                        cursor3?.close()
                                        cursor3 = db.rawQuery(queryStr2, null)

                                        // 읽을 회차가 남은 경우 아직 읽지 않음으로 작품 업데이트 체크
                                        if ((cursor3 != null) && (cursor3.count > 0)) {
                                            cursor3.moveToFirst()

                                            var bid = 0
                                            var eid: Int
                                            var inserted = false

                                            // 아직 읽지 않음 tab에 해당 작품 넣을 자리 확인
                                            do {
                                                eid = cursor3.getInt(0)

                                                if (isUpdatedNewer(bookInfo.getString("updated"), StringHelpers.decodeFromStorage(cursor3.getString(1))) == true) {
                                                    db.execSQL("UPDATE BookListRow SET _response_order = _response_order + 1 WHERE _request_id = " + cursor2.getInt(0) + "  and _response_order >= " + eid)
                                                    db.execSQL("INSERT INTO BookListRow (_request_id, _response_order, _response_result_bookcode, _response_result) VALUES (" + cursor2.getInt(0) + ", " + eid + ", '" + StringHelpers.encodeForStorage(bookcode) + "', '" + StringHelpers.encodeForStorage(bookInfo.toString()) + "' )")

                                                    inserted = true
                                                    break
                                                }

                                                if (cursor3.isLast == true) {
                                                    bid = eid
                                                }
                                            } while (cursor3.moveToNext())

                                            // 중간에 넣을 자리가 없으면 목록 끝에 추가
                                            if (inserted == false) {
                                                db.execSQL("INSERT INTO BookListRow (_request_id, _response_order, _response_result_bookcode, _response_result) VALUES (" + cursor2.getInt(0) + ", " + (bid + 1) + ", '" + StringHelpers.encodeForStorage(bookcode) + "', '" + StringHelpers.encodeForStorage(bookInfo.toString()) + "' )")
                                            }
                                        } else {
                                            db.execSQL("INSERT INTO BookListRow (_request_id, _response_order, _response_result_bookcode, _response_result) VALUES (?, 0, ?, ?)", arrayOf<Any>(cursor2.getInt(0), StringHelpers.encodeForStorage(bookcode), StringHelpers.encodeForStorage(bookInfo.toString())))
                                        }
                                    }
                                }
                            }
                        } while (cursor2.moveToNext())
                    }
                }

                // 관심작품에 추가후 업데이트 된 모든 책들에 대해 관심작품 상태 갱신
                updateBookField(context, bookcode, "is_favorite", true)
            } catch (e: Exception) {
                // None of these statements share a transaction, so writes made before an exception
                // stay applied.
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close()
                    }
                    if (cursor2 != null) {
                        cursor2.close()
                    }
                    if (cursor3 != null) {
                        cursor3.close()
                    }
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                }
                DatabaseHelper.init(context)
                DatabaseHelper.release()
            }
        }
    }

    /**
     * Trims the FCMList table to keep only the most recent 50 entries.
     * Older entries are deleted to prevent unlimited growth.
     *
     * @param context Context for database access
     */
    @JvmStatic
    fun trimFcmList(context: Context) {
        DatabaseHelper.init(context)
        val db = DatabaseHelper.open()
        if (db != null) {
            var cursor: Cursor? = null
            try {
                // The subquery keeps the 50 highest _id values, and its minimum becomes the
                // cut-off. Example: ids 1 to 80 give a minimum of 31, so ids 1 to 30 are deleted.
                // With 50 rows or fewer, the minimum is the oldest id and nothing is deleted.
                var queryStr = "SELECT min(tbB._id) FROM ("
                queryStr += "SELECT tbA._id"
                queryStr += " FROM FCMList tbA"
                queryStr += " ORDER BY tbA._id DESC"
                queryStr += " LIMIT 50 ) tbB"

                cursor = db.rawQuery(queryStr, null)
                // FCM 리스트 50개 외엔 삭제
                var minId = 0
                if ((cursor != null) && (cursor.count > 0)) {
                    cursor.moveToFirst()
                    minId = cursor.getInt(0)
                }
                // An empty table gives a NULL minimum. The delete runs only when a positive id was
                // read.
                if (minId > 0) {
                    db.execSQL("DELETE FROM FCMList WHERE _id < $minId")
                }
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close()
                    }
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                }
                DatabaseHelper.init(context)
                DatabaseHelper.release()
            }
        }
    }

    /**
     * Returns the number of FCM messages stored in the local database.
     *
     * If over 50, triggers [trimFcmList] and returns 50.
     *
     * @param context Context for database access
     * @return Number of FCM messages (max 50)
     */
    @JvmStatic
    fun countFcmList(context: Context): Int {
        DatabaseHelper.init(context)
        val db = DatabaseHelper.open()
        var returnValue = 0
        if (db != null) {
            var cursor: Cursor? = null
            try {
                val queryStr = "SELECT count(*) FROM FCMList"

                cursor = db.rawQuery(queryStr, null)
                // FCM 리스트 개수 확인
                if ((cursor != null) && (cursor.count > 0)) {
                    cursor.moveToFirst()
                    returnValue = cursor.getInt(0)
                }
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close()
                    }
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                }
                DatabaseHelper.init(context)
                DatabaseHelper.release()
            }
        }
        // The count is capped at 50 before the trim actually runs. Example: 73 rows returns 50,
        // and the trim drops the 23 oldest. The trim is called after this method has released the
        // helper, because it opens its own.
        if (returnValue > 50) {
            returnValue = 50
            // 무조건 50개만 저장
            trimFcmList(context)
        }
        return returnValue
    }

    /**
     * Returns the total count of recent search queries stored locally.
     *
     * @param context Context for database access; null (a detached fragment) uses DatabaseHelper's own
     * @return Number of search queries, or -1 on error
     */
    @JvmStatic
    fun countSearchQueries(context: Context?): Int {
        DatabaseHelper.init(context)
        val db = DatabaseHelper.open()
        if (db != null) {
            try {
                Log.d("TESTLOG", "query : SELECT COUNT(*) FROM SearchLatestQueryList")

                val cursor = db.rawQuery("SELECT COUNT(*) FROM SearchLatestQueryList", null)
                cursor.use {
                cursor.moveToNext()

                // The count is read as text and parsed. A return from inside try still runs the
                // finally, so the helper is released. Any exception, or no database, gives -1.
                return cursor.getString(0).toInt()
                }
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                Log.d("TESTLOG", "에러1:$e")
            } finally {
                DatabaseHelper.init(context)
                DatabaseHelper.release()
            }
        }
        return -1
    }

    /**
     * Removes a book from all favorite book lists and updates favorite status.
     *
     * Finds all `BookListRow` references for the book within favorite-type
     * tables, deletes them, decrements response_order for remaining rows,
     * then sets `is_favorite` to false for all references.
     *
     * @param context Context for database access
     * @param bookcode Book code to remove from favorites
     */
    @JvmStatic
    fun removeFavorite(
        context: Context,
        bookcode: String
    ) {
        DatabaseHelper.init(context)
        val db = DatabaseHelper.open()
        if (db != null) {
            var cursor: Cursor? = null
            var cursor2: Cursor? = null
            try {
                var queryStr = "SELECT _id, _response_result_total_cnt FROM BookListInfo"
                queryStr += " WHERE _type = '" + "type_favorite" + "'"

                cursor2 = db.rawQuery(queryStr, null)
                // 모든 관심종작품 테이블 확인
                if ((cursor2 != null) && (cursor2.count > 0)) {
                    cursor2.moveToFirst()

                    // Favorite table ids are joined as, for example, "3,7,12". The enclosing row
                    // check keeps this IN list from ever being empty.
                    var requestIds = ""

                    do {
                        if (AppUtils.isEmpty(requestIds)) {
                            requestIds = cursor2.getInt(0).toString()
                        } else {
                            requestIds += "," + cursor2.getInt(0).toString()
                        }
                    } while (cursor2.moveToNext())

                    queryStr = "SELECT _id, _request_id, _response_order FROM BookListRow"
                    queryStr += " WHERE _response_result_bookcode = '" + StringHelpers.encodeForStorage(bookcode) + "'"
                    queryStr += "  and _request_id in ($requestIds)"
                    queryStr += " ORDER BY _response_order ASC"

                    cursor = db.rawQuery(queryStr, null)

                    // 해당 책의 정보 확인
                    if ((cursor != null) && (cursor.count > 0)) {
                        cursor.moveToFirst()

                        // For each occurrence, later rows in the same table move up one before the
                        // row is deleted, closing the gap. Example: removing order 2 from 0 to 4
                        // leaves 0,1,2,3.
                        do {
                            //순번 변경
                            db.execSQL("UPDATE BookListRow SET _response_order = _response_order - 1 WHERE _request_id = " + cursor.getInt(1) + "  and _response_order > " + cursor.getInt(2))
                            //제거
                            db.execSQL("DELETE FROM BookListRow WHERE _id = " + cursor.getInt(0))
                        } while (cursor.moveToNext())
                    }
                }
                // 관심작품에서 제거후 업데이트 된 모든 책들에 대해 관심작품 상태 갱신
                updateBookField(context, bookcode, "is_favorite", false)
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close()
                    }
                    if (cursor2 != null) {
                        cursor2.close()
                    }
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                }
                DatabaseHelper.init(context)
                DatabaseHelper.release()
            }
        }
    }

    /**
     * Removes a book from all history book lists.
     *
     * Same pattern as [removeFavorite] but targets `type_history`
     * tables and does not update `is_favorite` status.
     *
     * @param activity FragmentActivity context for database access
     * @param bookcode Book code to remove from history
     */
    @JvmStatic
    fun removeHistory(
        activity: FragmentActivity,
        bookcode: String
    ) {
        DatabaseHelper.init(activity)
        val db = DatabaseHelper.open()
        if (db != null) {
            var cursor: Cursor? = null
            var cursor2: Cursor? = null
            try {
                var queryStr = "SELECT _id, _response_result_total_cnt FROM BookListInfo"
                queryStr += " WHERE _type = '" + "type_history" + "'"

                cursor2 = db.rawQuery(queryStr, null)
                // 모든 관심종작품 테이블 확인
                if ((cursor2 != null) && (cursor2.count > 0)) {
                    cursor2.moveToFirst()

                    var requestIds = ""

                    do {
                        if (AppUtils.isEmpty(requestIds)) {
                            requestIds = cursor2.getInt(0).toString()
                        } else {
                            requestIds += "," + cursor2.getInt(0).toString()
                        }
                    } while (cursor2.moveToNext())

                    queryStr = "SELECT _id, _request_id, _response_order FROM BookListRow"
                    queryStr += " WHERE _response_result_bookcode = '" + StringHelpers.encodeForStorage(bookcode) + "'"
                    queryStr += "  and _request_id in ($requestIds)"
                    queryStr += " ORDER BY _response_order ASC"

                    cursor = db.rawQuery(queryStr, null)

                    // 해당 책의 정보 확인
                    if ((cursor != null) && (cursor.count > 0)) {
                        cursor.moveToFirst()

                        // Same gap-closing as removeFavorite, but only in type_history tables.
                        // is_favorite is left unchanged.
                        do {
                            //순번 변경
                            db.execSQL("UPDATE BookListRow SET _response_order = _response_order - 1 WHERE _request_id = " + cursor.getInt(1) + "  and _response_order > " + cursor.getInt(2))
                            //제거
                            db.execSQL("DELETE FROM BookListRow WHERE _id = " + cursor.getInt(0))
                        } while (cursor.moveToNext())
                    }
                }
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close()
                    }
                    if (cursor2 != null) {
                        cursor2.close()
                    }
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                }
                DatabaseHelper.init(activity)
                DatabaseHelper.release()
            }
        }
    }

    /**
     * Deletes book list tables by type and position, optionally filtering
     * by query parameters.
     *
     * Deletes everything when type is "ALL" and position is negative.
     * Comparison logic varies by type (favorite checks tab type, offset and
     * page, finish checks orderby, offset and page, others check page only).
     *
     * @param context Context for database access
     * @param position Tab position, or negative with "ALL" to delete everything
     * @param type Book list type, or "ALL"
     * @param param Query parameter string for matching
     */
    @JvmStatic
    fun deleteBookList(
        context: Context,
        position: Int,
        type: String?,
        param: String
    ) {
        DatabaseHelper.init(context)
        val db = DatabaseHelper.open()
        if (db != null) {
            try {
                // A null or empty type deletes nothing.
                if (AppUtils.isNotEmpty(type)) {
                    // tab 전체 삭제
                    if ((type == "ALL") && (position < 0)) {
                        db.execSQL("DELETE FROM BookListInfo")
                        db.execSQL("DELETE FROM BookListRow")
                        db.execSQL("VACUUM")
                    } else {
                        var queryStr: String
                        // With "ALL" and a position of 0 or more, tables match by position only.
                        // The when below falls to its else branch, so only page is compared.
                        if (type == "ALL") {
                            // 지정 tab 삭제
                            queryStr = "SELECT _id, _request_param FROM BookListInfo"
                            queryStr += " WHERE _position = $position"
                        } else {
                            // 지정 type만 삭제
                            queryStr = "SELECT _id, _request_param FROM BookListInfo"
                            queryStr += " WHERE _type = '" + type + "'"
                            queryStr += "  and _position = $position"
                        }
                        val cursor = db.rawQuery(queryStr, null)
                        cursor.use {
                        // 조건에 해당하는 책리스트 테이블 확인
                        if ((cursor != null) && (cursor.count > 0)) {
                            cursor.moveToFirst()

                            do {
                                val requestParam = StringHelpers.decodeFromStorage(cursor.getString(1))
                                var checkDone = false

                                when (type) {
                                    "type_favorite" -> {
                                        // 관심작품은 나머지 파라미터 체크
                                        if ((getTabType(param) == getTabType(requestParam)) && (getQueryParam(param, "offset") == getQueryParam(requestParam, "offset")) && (getQueryParam(param, "page") == getQueryParam(requestParam, "page"))) {
                                            checkDone = true
                                        }
                                    }
                                    "type_finish" -> {
                                        // 완결작품은 sort, count, page 파라미터 같을때 삭제
                                        if ((getQueryParam(param, "orderby") == getQueryParam(requestParam, "orderby")) && (getQueryParam(param, "offset") == getQueryParam(requestParam, "offset")) && (getQueryParam(param, "page") == getQueryParam(requestParam, "page"))) {
                                            checkDone = true
                                        }
                                    }
                                    else -> {
                                        if (getQueryParam(param, "page") == getQueryParam(requestParam, "page")) {
                                            checkDone = true
                                        }
                                    }
                                }

                                if (checkDone == true) {
                                    // Rows are deleted before their BookListInfo record, using the
                                    // same _id as _request_id.
                                    db.execSQL("DELETE FROM BookListRow WHERE _request_id = " + cursor.getInt(0))
                                    db.execSQL("DELETE FROM BookListInfo WHERE _id = " + cursor.getInt(0))
                                }
                            } while (cursor.moveToNext())
                        }
                        }
                    }
                }
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            } finally {
                DatabaseHelper.init(context)
                DatabaseHelper.release()
            }
        }
    }

    /**
     * Deletes a specific search query entry from the local database.
     *
     * @param activity FragmentActivity context for database access
     * @param query The search query string to delete
     * @param date The date associated with the search entry
     */
    @JvmStatic
    fun deleteSearchQuery(
        activity: FragmentActivity,
        query: String,
        date: String
    ) {
        DatabaseHelper.init(activity)
        val db = DatabaseHelper.open()
        if (db != null) {
            try {
                val deleteQuery = "DELETE FROM SearchLatestQueryList WHERE _query = ? AND _date = ?"
                Log.d("TESTLOG", "query : $deleteQuery")
                db.execSQL(deleteQuery, arrayOf<Any>(query, date))
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                Log.d("TESTLOG", "에러2:$e")
            } finally {
                DatabaseHelper.init(activity)
                DatabaseHelper.release()
            }
        }
    }

    /**
     * Extracts the "store" query parameter value from a request param string.
     *
     * @param param Query string like "?store=series&class=new&orderby=bookdate"
     * @return The store value, or empty string if not found
     */
    @JvmStatic
    fun getStoreParam(param: String): String {
        var returnValue = ""

        // The first character is always dropped, so param should begin with "?". An empty string
        // throws here. Example: "?store=series&class=new" returns "series".
        val queries = param.substring(1).split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        if (queries.isNotEmpty()) {
            for (i in queries.indices) {
                val keyValue = queries[i].split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // "store=" loses its empty trailing part in the split, leaving one element, so an
                // empty value counts as no store.
                if (keyValue.size >= 2) {
                    if (keyValue[0] == "store") {
                        returnValue = keyValue[1]
                        // The first store key wins.
                        break
                    }
                }
            }
        }

        return returnValue
    }

    /**
     * Determines the tab type from request query parameters.
     *
     * Map: no class + bookdate = new, no class + bookmark = recently read,
     * class=new + bookdate = do not read.
     *
     * @param param Query string from request
     * @return "tab_sub_new", "tab_sub_recently_read",
     *         "tab_sub_do_not_read", or empty string
     */
    @JvmStatic
    fun getTabType(param: String): String {
        var returnValue = ""

        val queries = param.substring(1).split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        if (queries.isNotEmpty()) {
            var classType = ""
            var orderbyType = ""

            for (i in queries.indices) {
                val keyValue = queries[i].split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (keyValue.size >= 2) {
                    if (keyValue[0] == "class") {
                        classType = keyValue[1]
                    } else if (keyValue[0] == "orderby") {
                        orderbyType = keyValue[1]
                    }
                }
            }

            // Example: "?orderby=bookdate" gives tab_sub_new, "?orderby=bookmark" gives
            // tab_sub_recently_read, and "?class=new&orderby=bookdate" gives tab_sub_do_not_read.
            // Any other class, such as "class=old", gives an empty string.
            if ((AppUtils.isEmpty(classType) == true) && (orderbyType == "bookdate")) {
                returnValue = "tab_sub_new"
            } else if ((AppUtils.isEmpty(classType) == true) && (orderbyType == "bookmark")) {
                returnValue = "tab_sub_recently_read"
            } else if ((classType == "new") && (orderbyType == "bookdate")) {
                returnValue = "tab_sub_do_not_read"
            }
        }

        return returnValue
    }

    /**
     * Extracts a single query parameter by key from a query string.
     *
     * @param param Query string like "?store=series&class=new"
     * @param key The parameter key to extract
     * @return The parameter value, or empty string if not found
     */
    @JvmStatic
    fun getQueryParam(
        param: String,
        key: String
    ): String {
        var returnValue = ""

        // An empty param returns an empty string without reaching substring, unlike getStoreParam
        // and getTabType.
        if (AppUtils.isNotEmpty(param)) {
            val queries = param.substring(1).split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            for (i in queries.indices) {
                val keyValue = queries[i].split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (keyValue.size >= 2) {
                    if (keyValue[0] == key) {
                        // There is no break, so the last occurrence of a repeated key wins. A
                        // value containing "=" keeps only its part before the second "=": "a=b=c"
                        // gives "b".
                        returnValue = keyValue[1]
                    }
                }
            }
        }

        return returnValue
    }

    /**
     * Inserts a new book list response into the local database.
     *
     * Creates a `BookListInfo` record and one `BookListRow` entry per book,
     * using a compiled statement for the rows.
     *
     * @param context Context for database access
     * @param type Book list type
     * @param position Selected tab position index
     * @param request The HttpRequest
     * @param response The HttpResponse2
     */
    @JvmStatic
    fun insertBookList(
        context: Context,
        type: String,
        position: Int,
        request: HttpRequest,
        response: HttpResponse2
    ) {
        DatabaseHelper.init(context)
        val db = DatabaseHelper.open()
        if (db != null) {
            try {
                // A null body throws here, and nothing is stored.
                val responseData = JSONObject(response.body!!)

                // 응답 결과가 있을경우만 저장
                if (responseData.has("books")) {
                    var queryStr = "INSERT INTO BookListInfo (_type, _position, _request_url, _request_param, _response_useapi, _response_status, _response_result_status, _response_result_total_cnt, _response_result_page, _response_result_offset) VALUES ("
                    queryStr += "'" + type + "'"
                    queryStr += ", " + position
                    queryStr += ", '" + StringHelpers.encodeForStorage(request.url) + "'"
                    queryStr += ", '" + StringHelpers.encodeForStorage(AppUtils.buildQueryString(request.params)) + "'"
                    queryStr += ", '" + StringHelpers.encodeForStorage(response.message) + "'"
                    queryStr += ", '" + StringHelpers.encodeForStorage(response.code.toString()) + "'"
                    // status, total_cnt, page and offset must all be numbers. A missing one throws
                    // before any row is written. They are stored as text, so loadBookList returns
                    // them as JSON strings.
                    queryStr += ", '" + StringHelpers.encodeForStorage(responseData.getInt("status").toString()) + "'"
                    queryStr += ", '" + StringHelpers.encodeForStorage(responseData.getInt("total_cnt").toString()) + "'"
                    queryStr += ", '" + StringHelpers.encodeForStorage(responseData.getInt("page").toString()) + "'"
                    queryStr += ", '" + StringHelpers.encodeForStorage(responseData.getInt("offset").toString()) + "'"
                    queryStr += " )"

                    db.execSQL(queryStr)

                    // The _id is found again by the same four keys that loadBookList uses. If
                    // several records share them, the first one returned receives the rows.
                    queryStr = "SELECT _id FROM BookListInfo"
                    queryStr += " WHERE _type = '" + type + "'"
                    queryStr += "  and _position = $position"
                    queryStr += "  and _request_url = '" + StringHelpers.encodeForStorage(request.url) + "'"
                    queryStr += "  and _request_param = '" + StringHelpers.encodeForStorage(AppUtils.buildQueryString(request.params)) + "'"

                    val cursor = db.rawQuery(queryStr, null)
                    cursor.use {
                    // 조건에 해달하는 반응결과 id 확인
                    if (cursor.count > 0) {
                        cursor.moveToFirst()

                        var i: Int
                        var size: Int

                        val books = responseData.getJSONArray("books")
                        // No column list is given, so BookListRow's columns must be declared in
                        // this order: _id, _request_id, _response_order,
                        // _response_result_bookcode, _response_result.
                        val statement = db.compileStatement("INSERT INTO BookListRow VALUES (NULL, ?, ?, ?, ?)")
                        statement.use {

                        i = 0
                        size = books.length()
                        while (i < size) {
                            val book = books.getJSONObject(i)
                            val bookcode = AppUtils.optStringSafe("book_code", book)

                            statement.bindLong(1, cursor.getInt(0).toLong())
                            // _response_order is the index in the books array, starting at 0.
                            // loadBookList sorts on it to rebuild the same order.
                            statement.bindLong(2, i.toLong())
                            statement.bindString(3, StringHelpers.encodeForStorage(bookcode))
                            statement.bindString(4, StringHelpers.encodeForStorage(book.toString()))

                            statement.executeInsert()
                            // Bindings are cleared after each row, so no value from one book
                            // carries into the next.
                            statement.clearBindings()

                            i++
                        }
                        }
                    }
                    }
                }
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            } finally {
                DatabaseHelper.init(context)
                DatabaseHelper.release()
            }
        }
    }

    /**
     * Resets viewer theme list to defaults plus API-provided custom themes.
     *
     * Flow:
     * 1. Clear existing themes if refresh=true
     * 2. Insert 7 default themes if ViewerThemeList is empty
     * 3. Insert custom themes from apiResult["data"] if not already present
     * 4. Clear the bool_viewer_theme_list_init flag when refreshing and both steps inserted rows
     *
     * @param activity FragmentActivity for database access
     * @param apiResult JSON string containing "data" array of theme objects
     * @param refresh true to force full reload (clears existing themes)
     */
    @JvmStatic
    fun resetViewerThemes(
        activity: FragmentActivity,
        apiResult: String,
        refresh: Boolean
    ) {
        DatabaseHelper.init(activity)
        val db = DatabaseHelper.open()
        if (db != null) {
            var cursor: Cursor? = null
            var cursor2: Cursor? = null
            try {
                // 데이터 갱신이면 기존값 삭제
                if (refresh == true) {
                    // On refresh, the table is emptied, so the defaults below are always
                    // reinserted and all API themes count as new.
                    db.execSQL("DELETE FROM ViewerThemeList")
                    db.execSQL("VACUUM")
                }

                // 뷰어테마 리스트 데이터 반영
                var queryStr = "SELECT count(*) FROM ViewerThemeList"

                cursor = db.rawQuery(queryStr, null)
                // 로컬에 기본 테마 있는지 확인
                var localCount = 0
                if ((cursor != null) && (cursor.count > 0)) {
                    cursor.moveToFirst()
                    localCount = cursor.getInt(0)
                }

                var hasDefaults = false
                // 로컬에 기본테마 없으면 추가
                if (localCount <= 0) {
                    val bgColors = BookViewerUtils.viewerBackgroundColors
                    // bgColors must hold at least 7 entries.
                    for (i in 0 until 7) {
                        queryStr = "INSERT INTO ViewerThemeList (_theme_id, _theme_name, _theme_thumb_url, _theme_origin_url, _theme_animation_url, _theme_dark, _theme_seq, _theme_created"
                        queryStr += ", _theme_text_color, _theme_kind, _theme_selected" + ")"
                        queryStr += " VALUES ("
                        // Default ids run down from Integer.MAX_VALUE: 2147483647 for the first to
                        // 2147483641 for the seventh.
                        queryStr += "${Integer.MAX_VALUE - i}"
                        // 기본 테마 이름은 배경 색상값
                        queryStr += ", '" + StringHelpers.encodeForStorage(AppUtils.getColorCompat(activity, bgColors[i]).toString()) + "'"
                        queryStr += ", ''"
                        queryStr += ", ''"
                        queryStr += ", ''"
                        queryStr += ", '" + StringHelpers.encodeForStorage(java.lang.Boolean.FALSE.toString()) + "'"
                        queryStr += ", $i"
                        queryStr += ", ''"

                        val colorCompat = AppUtils.getColorCompat(activity, bgColors[i])
                        // 밝은 배경색상일때 텍스트 색상 어둡게
                        if ((Color.red(colorCompat) >= 128) && (Color.green(colorCompat) >= 128) && (Color.blue(colorCompat) >= 128)) {
                            // Color.parseColor gives -16777216 for "#000000" and -1 for "#FFFFFF".
                            // These ints are what is stored as text.
                            queryStr += ", '" + StringHelpers.encodeForStorage(Color.parseColor("#000000").toString()) + "'"
                        } else {
                            queryStr += ", '" + StringHelpers.encodeForStorage(Color.parseColor("#FFFFFF").toString()) + "'"
                        }

                        // Kind 1 marks defaults, and kind 2 marks API themes. The duplicate check
                        // below looks only at kind 2, so an API id equal to a default id is still
                        // inserted.
                        queryStr += ", " + 1
                        // Only the first default is selected, which gives loadSelectedTheme a row
                        // after a fresh fill.
                        if (i == 0) {
                            queryStr += ", '" + StringHelpers.encodeForStorage(java.lang.Boolean.TRUE.toString()) + "'"
                        } else {
                            queryStr += ", '" + StringHelpers.encodeForStorage(java.lang.Boolean.FALSE.toString()) + "'"
                        }
                        queryStr += " )"

                        db.execSQL(queryStr)

                        hasDefaults = true
                    }
                }

                var hasAdditions = false
                val customList = JSONObject(apiResult)
                // 커스텀 테마 받았을때 기존에 있는지 확인 후 없으면 저장
                if (customList.has("data")) {
                    var i: Int
                    var size: Int

                    val data = customList.getJSONArray("data")
                    if (data.length() > 0) {
                        i = 0
                        size = data.length()
                        while (i < size) {
                            val viewerInfo = data.getJSONObject(i)
                            var localCount = 0

                            queryStr = "SELECT count(*)"
                            queryStr += " FROM ViewerThemeList"
                            queryStr += " WHERE _theme_id = " + viewerInfo.getInt("id").toString()
                            // One count query runs per API theme. An id already stored as kind 2
                            // is skipped.
                            queryStr += " and _theme_kind = " + 2.toString()

                            cursor2?.close()
                            cursor2 = db.rawQuery(queryStr, null)
                            // 테마 존재하는지 확인
                            if ((cursor2 != null) && (cursor2.count > 0)) {
                                cursor2.moveToFirst()
                                localCount = cursor2.getInt(0)
                            }
                            // 테마 데이터 추가
                            if (localCount <= 0) {
                                queryStr = "INSERT INTO ViewerThemeList (_theme_id, _theme_name, _theme_thumb_url, _theme_origin_url, _theme_animation_url, _theme_dark, _theme_seq, _theme_created"
                                queryStr += ", _theme_text_color, _theme_kind, _theme_selected" + ")"
                                queryStr += " VALUES ("
                                queryStr += viewerInfo.getInt("id").toString()
                                queryStr += ", '" + StringHelpers.encodeForStorage(viewerInfo.getString("name")) + "'"
                                queryStr += ", '" + StringHelpers.encodeForStorage(viewerInfo.getString("thumb_url")) + "'"
                                queryStr += ", '" + StringHelpers.encodeForStorage(viewerInfo.getString("origin_url")) + "'"
                                queryStr += ", '" + StringHelpers.encodeForStorage(viewerInfo.getString("animation")) + "'"
                                queryStr += ", '" + StringHelpers.encodeForStorage(viewerInfo.getString("dark")) + "'"
                                queryStr += ", " + viewerInfo.getInt("seq").toString()
                                queryStr += ", '" + StringHelpers.encodeForStorage(viewerInfo.getString("created")) + "'"

                                // parseBoolean accepts "true" in any case and treats anything else
                                // as false. Dark themes get white text.
                                if (java.lang.Boolean.parseBoolean(viewerInfo.getString("dark")) == true) {
                                    queryStr += ", '" + StringHelpers.encodeForStorage(Color.parseColor("#FFFFFF").toString()) + "'"
                                } else {
                                    queryStr += ", '" + StringHelpers.encodeForStorage(Color.parseColor("#000000").toString()) + "'"
                                }

                                queryStr += ", " + 2.toString()
                                queryStr += ", '" + StringHelpers.encodeForStorage(java.lang.Boolean.FALSE.toString()) + "'"
                                queryStr += " )"

                                db.execSQL(queryStr)

                                hasAdditions = true
                            }
                            i++
                        }
                    }
                }
                // 첫 갱신시 테마 리스트 init 초기화
                if ((refresh == true) && (hasDefaults == true) && (hasAdditions == true)) {
                    PrefsHelper.putBoolean(activity, "bool_viewer_theme_list_init", false)
                }
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close()
                    }
                    if (cursor2 != null) {
                        cursor2.close()
                    }
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                }
                DatabaseHelper.init(activity)
                DatabaseHelper.release()
            }
        }
    }

    /**
     * Returns true when the time difference between serverUpdated and the
     * "updated" field of bookResult is negative.
     * Used when inserting books to determine sort position.
     */
    @JvmStatic
    fun isUpdatedNewer(
        serverUpdated: String,
        bookResult: String
    ): Boolean {
        var returnValue = false

        try {
            val bookInfo = JSONObject(bookResult)
            if (AppUtils.getTimeDifference(
                    1, serverUpdated,
                    bookInfo.getString("updated")
                ) < 0
            ) {
                returnValue = true
            }
        } catch (e: Exception) {
            AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
        }

        return returnValue
    }

    /**
     * Updates the recently-read tab by moving a book to position 0.
     *
     * If the book is already in the recently-read table it is moved to order 0,
     * otherwise the other rows are shifted and the book is inserted at order 0.
     *
     * @param context Context for database access
     * @param bookcode Book code to move to front of recently-read list
     */
    @JvmStatic
    fun updateRecentlyRead(
        context: Context,
        bookcode: String
    ) {
        DatabaseHelper.init(context)
        val db = DatabaseHelper.open()
        if (db != null) {
            var cursor: Cursor? = null
            var cursor2: Cursor? = null
            try {
                var queryStr = "SELECT _id, _request_id, _response_order, _response_result FROM BookListRow"
                queryStr += " WHERE _response_result_bookcode = '" + StringHelpers.encodeForStorage(bookcode) + "'"
                queryStr += " ORDER BY _response_order ASC"

                cursor2 = db.rawQuery(queryStr, null)
                // 해당 책의 정보 확인
                if ((cursor2 != null) && (cursor2.count > 0)) {
                    cursor2.moveToFirst()

                    val bookInfo = JSONObject(StringHelpers.decodeFromStorage(cursor2.getString(3)))

                    queryStr = "SELECT _id, _request_param, _response_result_total_cnt FROM BookListInfo"
                    queryStr += " WHERE _type = '" + "type_favorite" + "'"

                    cursor = db.rawQuery(queryStr, null)
                    // 모든 관심종작품 테이블 확인
                    if ((cursor != null) && (cursor.count > 0)) {
                        cursor.moveToFirst()

                        var rid = -1

                        do {
                            val requestParam = StringHelpers.decodeFromStorage(cursor.getString(1))

                            // If several favorite tables are recently-read tabs, the last one read
                            // is used.
                            if (getTabType(requestParam) == "tab_sub_recently_read") {
                                rid = cursor.getInt(0)
                            }
                        } while (cursor.moveToNext())

                        // 업데이트가 필요한 최근본 작품이 있음
                        if (rid >= 0) {
                            var targetRow = 0
                            var targetId = 0
                            var targetBook: JSONObject? = null

                            // 저장된 기록중 탐색
                            do {
                                if (rid == cursor2.getInt(1)) {
                                    targetId = cursor2.getInt(0)
                                    targetBook = JSONObject(StringHelpers.decodeFromStorage(cursor2.getString(3)))
                                    targetRow = cursor2.getInt(2)
                                }
                            } while (cursor2.moveToNext())

                            // The book is not yet in the recently-read tab. Every row there moves
                            // down one first, so order 0 is free for the insert.
                            if (targetBook == null) {
                                // 최근 본 탭에 없으면 0 index에 추가
                                // 새로운 순번 갱신
                                db.execSQL("UPDATE BookListRow SET _response_order = _response_order + 1 WHERE _request_id = $rid")

                                // 최근 본 탭에 데이터 추가
                                var queryStr2 = "INSERT INTO BookListRow (_request_id, _response_order, _response_result_bookcode, _response_result) VALUES ("
                                queryStr2 += "$rid"
                                queryStr2 += ", 0"
                                queryStr2 += ", '" + StringHelpers.encodeForStorage(bookcode) + "'"
                                queryStr2 += ", '" + StringHelpers.encodeForStorage(bookInfo.toString()) + "'"
                                queryStr2 += " )"

                                db.execSQL(queryStr2)
                            } else {
                                // 이미 있으면 0 index로 올려서 업데이트
                                // 새로운 순번 갱신
                                var queryStr2 = "UPDATE BookListRow SET _response_order = _response_order + 1 WHERE _request_id = $rid"
                                queryStr2 += "  and _response_order >= 0"
                                queryStr2 += "  and _response_order < $targetRow"

                                db.execSQL(queryStr2)
                                // 최근 본 탭에 데이터 올려서 업데이트
                                queryStr2 = "UPDATE BookListRow SET _response_order = 0"
                                queryStr2 += " WHERE _id = $targetId"

                                db.execSQL(queryStr2)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            } finally {
                try {
                    if (cursor2 != null) {
                        cursor2.close()
                    }
                    if (cursor != null) {
                        cursor.close()
                    }
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                }
                DatabaseHelper.init(context)
                DatabaseHelper.release()
            }
        }
    }

    /**
     * Loads a cached book list from the local database.
     *
     * Looks up `BookListInfo` by type, position, URL, and params; if found,
     * reconstructs the full response from `BookListRow` entries.
     *
     * @param context Context for database access
     * @param type Book list type
     * @param position Selected tab position index
     * @param request The HttpRequest
     * @return HttpResponse2 from cache, or null if not found
     */
    @JvmStatic
    fun loadBookList(
        context: Context,
        type: String,
        position: Int,
        request: HttpRequest
    ): HttpResponse2? {
        DatabaseHelper.init(context)
        val db = DatabaseHelper.open()
        var returnValue: HttpResponse2? = null
        if (db != null) {
            var cursor: Cursor? = null
            var cursor2: Cursor? = null
            try {
                var queryStr = "SELECT _id, _response_useapi, _response_status, _response_result_status, _response_result_total_cnt, _response_result_page, _response_result_offset FROM BookListInfo"
                queryStr += " WHERE _type = '" + type + "'"
                queryStr += "  and _position = $position"
                queryStr += "  and _request_url = '" + StringHelpers.encodeForStorage(request.url) + "'"
                queryStr += "  and _request_param = '" + StringHelpers.encodeForStorage(AppUtils.buildQueryString(request.params)) + "'"

                cursor2 = db.rawQuery(queryStr, null)
                // 조건에 해달하는 반응결과 리스트 확인
                if ((cursor2 != null) && (cursor2.count > 0)) {
                    cursor2.moveToFirst()

                    val response = HttpResponse2()
                    response.message = StringHelpers.decodeFromStorage(cursor2.getString(1))
                    // A stored code that is not numeric throws, and the method returns null.
                    response.code = StringHelpers.decodeFromStorage(cursor2.getString(2)).toInt()
                    // source "db" is how a caller can tell this cached response from a network
                    // one.
                    response.source = "db"

                    queryStr = "SELECT _response_result, _response_order FROM BookListRow"
                    queryStr += " WHERE _request_id = " + cursor2.getInt(0)
                    queryStr += " ORDER BY _response_order ASC"

                    cursor = db.rawQuery(queryStr, null)
                    // 조건에 해달하는 책들 확인
                    if ((cursor != null) && (cursor.count > 0)) {
                        cursor.moveToFirst()

                        val responseObj = JSONObject()
                        // These values come back as strings. org.json's getInt on them still
                        // converts numeric strings.
                        responseObj.put("status", StringHelpers.decodeFromStorage(cursor2.getString(3)))
                        responseObj.put("total_cnt", StringHelpers.decodeFromStorage(cursor2.getString(4)))
                        responseObj.put("page", StringHelpers.decodeFromStorage(cursor2.getString(5)))
                        responseObj.put("offset", StringHelpers.decodeFromStorage(cursor2.getString(6)))

                        val booksArray = JSONArray()

                        do {
                            val book = JSONObject(StringHelpers.decodeFromStorage(cursor.getString(0)))

                            booksArray.put(book)
                        } while (cursor.moveToNext())

                        responseObj.put("books", booksArray)

                        response.body = responseObj.toString()

                        returnValue = response
                    }
                }
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            } finally {
                try {
                    if (cursor2 != null) {
                        cursor2.close()
                    }
                    if (cursor != null) {
                        cursor.close()
                    }
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                }
                DatabaseHelper.init(context)
                DatabaseHelper.release()
            }
        }
        return returnValue
    }

    /**
     * Loads an FCM push message from the local database by matching FCM data.
     *
     * Converts the input data map to JSON, looks up matching rows in FCMList
     * by exact data match, and reconstructs the PushMessage from the stored
     * JSON data. Returns empty PushMessage if no match.
     *
     * @param context Context for database access
     * @param data ArrayMap of raw FCM data key-value pairs
     * @return PushMessage reconstructed from DB, or empty PushMessage
     */
    @JvmStatic
    fun loadFcmMessage(
        context: Context,
        data: ArrayMap<String, Any?>
    ): PushMessage {
        DatabaseHelper.init(context)
        val db = DatabaseHelper.open()
        var returnValue: PushMessage = PushMessage()
        if (db != null) {
            var cursor: Cursor? = null
            try {
                var queryStr: String
                // FCM 데이터 역변환
                val dataObj = JSONObject()
                val keys = data.keys
                for (key in keys) {
                    dataObj.put(key, data[key])
                }

                // Data without an id key never queries and returns an empty PushMessage.
                if (dataObj.has("id") == true) {
                    // 동일한 데이터 찾기
                    queryStr = "SELECT _id, _fcm_data, _fcm_checked, _push_id, _received_timemillis"
                    queryStr += " FROM FCMList"
                    // The match is on the exact serialized text. The stored _fcm_data must
                    // therefore have the same keys, in the same order, with values serialized the
                    // same way, or no row is found.
                    queryStr += " WHERE _fcm_data = '" + StringHelpers.encodeForStorage(dataObj.toString()) + "'"

                    cursor = db.rawQuery(queryStr, null)
                    // 존재하면 반환
                    if ((cursor != null) && (cursor.count > 0)) {
                        // Only the first matching row is used. The query has no ORDER BY, so which
                        // row comes first among duplicates is not fixed.
                        cursor.moveToFirst()

                        val messageData = HashMap<String?, String?>()
                        // ID 저장
                        messageData.put("db_id", cursor.getInt(0).toString())

                        // JSON string 역변환
                        val messageDataObj = JSONObject(StringHelpers.decodeFromStorage(cursor.getString(1)))
                        val keys = messageDataObj.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            messageData.put(key, messageDataObj.getString(key))
                        }

                        // 확인상태 저장
                        messageData.put("fcm_checked", cursor.getString(2))

                        // PushMessage 변환
                        returnValue = PushMessage.fromMap(messageData)
                    }
                }
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close()
                    }
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                }
                DatabaseHelper.init(context)
                DatabaseHelper.release()
            }
        }
        return returnValue
    }

    /**
     * Loads the currently selected viewer theme from the database.
     *
     * Queries `ViewerThemeList` for a theme with `_theme_selected = "true"`.
     *
     * @param context Context for database access
     * @return The selected [ViewerTheme], or null if none found
     */
    @JvmStatic
    fun loadSelectedTheme(context: Context): ViewerTheme? {
        DatabaseHelper.init(context)
        val db = DatabaseHelper.open()
        var returnValue: ViewerTheme? = null
        if (db != null) {
            var cursor: Cursor? = null
            try {
                // The selected value is compared in the same StringHelpers.encodeForStorage form it is written in. If
                // several themes are selected, only the first row returned is used.
                val queryStr = "SELECT _id, _theme_id, _theme_name, _theme_thumb_url, _theme_origin_url, _theme_animation_url, _theme_dark, _theme_seq, _theme_created, _theme_text_color, _theme_kind, _theme_selected FROM ViewerThemeList WHERE _theme_selected = '" + StringHelpers.encodeForStorage(java.lang.Boolean.TRUE.toString()) + "'"

                cursor = db.rawQuery(queryStr, null)
                // 선택된 테마 반환
                if ((cursor != null) && (cursor.count > 0)) {
                    cursor.moveToFirst()

                    val selectedTheme = ViewerTheme()

                    // Column indexes follow the SELECT list above, from 0 to 11.
                    selectedTheme.id = cursor.getInt(0)
                    selectedTheme.themeId = cursor.getInt(1)
                    selectedTheme.name = StringHelpers.decodeFromStorage(cursor.getString(2))
                    selectedTheme.thumbUrl = StringHelpers.decodeFromStorage(cursor.getString(3))
                    selectedTheme.originUrl = StringHelpers.decodeFromStorage(cursor.getString(4))
                    selectedTheme.animationUrls =
                        AppUtils.parseJsonStringArray(
                            StringHelpers.decodeFromStorage(
                                cursor.getString(
                                    5
                                )
                            )
                        )
                    selectedTheme.dark =
                        java.lang.Boolean.parseBoolean(
                            StringHelpers.decodeFromStorage(
                                cursor.getString(
                                    6
                                )
                            )
                        )
                    selectedTheme.seq = cursor.getInt(7)
                    selectedTheme.created = StringHelpers.decodeFromStorage(cursor.getString(8))
                    selectedTheme.textColor = StringHelpers.decodeFromStorage(cursor.getString(9))
                    selectedTheme.kind = cursor.getInt(10)
                    selectedTheme.selected =
                        java.lang.Boolean.parseBoolean(
                            StringHelpers.decodeFromStorage(
                                cursor.getString(
                                    11
                                )
                            )
                        )

                    returnValue = selectedTheme
                }
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close()
                    }
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                }
                DatabaseHelper.init(context)
                DatabaseHelper.release()
            }
        }
        return returnValue
    }

    /**
     * Updates a single field in all book list rows for a given bookcode.
     *
     * Joins `BookListRow` with `BookListInfo` and updates the specified field
     * to the provided value in all matching rows. Used by [markFavorite] and
     * [removeFavorite].
     *
     * @param context Context for database access
     * @param bookcode Book code to update
     * @param field Field name in the book JSON object
     * @param value New value for the field
     */
    @JvmStatic
    fun updateBookField(
        context: Context,
        bookcode: String,
        field: String,
        value: Any?
    ) {
        DatabaseHelper.init(context)
        val db = DatabaseHelper.open()
        if (db != null) {
            var cursor: Cursor? = null
            try {
                var queryStr = "SELECT BookListRow._id, BookListRow._response_result, BookListInfo._type, BookListInfo._request_param, BookListRow._request_id, BookListRow._response_order FROM BookListRow"
                // The inner join skips rows whose BookListInfo record no longer exists, so those
                // rows keep their old JSON.
                queryStr += " INNER JOIN BookListInfo ON BookListRow._request_id = BookListInfo._id"
                queryStr += " WHERE BookListRow._response_result_bookcode = '" + StringHelpers.encodeForStorage(bookcode) + "'"

                cursor = db.rawQuery(queryStr, null)
                // 업데이트 해야할 모든 찾은 책에 대해 필드 항목 업데이트
                if ((cursor != null) && (cursor.count > 0)) {
                    cursor.moveToFirst()

                    do {
                        val updatedData = JSONObject(StringHelpers.decodeFromStorage(cursor.getString(1)))
                        // org.json removes the key when value is null, and does not store a null.
                        updatedData.put(field, value)

                        val updateQuery = "UPDATE BookListRow SET _response_result = '" + StringHelpers.encodeForStorage(updatedData.toString()) + "'"
                        // Each row is rewritten whole. Fields other than the one given keep their
                        // stored values.
                        db.execSQL(updateQuery + " WHERE _id = " + cursor.getInt(0))
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close()
                    }
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                }
                DatabaseHelper.init(context)
                DatabaseHelper.release()
            }
        }
    }

    /**
     * Marks an FCM message as checked (read) in the local database.
     *
     * @param context Context for database access
     * @param dbId Database ID of the FCMList row to mark
     */
    @JvmStatic
    fun markFcmChecked(
        context: Context,
        dbId: Int
    ) {
        DatabaseHelper.init(context)
        val db = DatabaseHelper.open()
        if (db != null) {
            try {
                // 'Y' is the checked marker that loadFcmMessage returns as fcm_checked. An unknown
                // dbId changes no row.
                val updateQuery = "UPDATE FCMList SET _fcm_checked = 'Y'"
                db.execSQL("$updateQuery WHERE _id = $dbId")
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            } finally {
                DatabaseHelper.init(context)
                DatabaseHelper.release()
            }
        }
    }
}
