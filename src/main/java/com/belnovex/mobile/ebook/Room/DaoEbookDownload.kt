/*
 * Room queries for locally downloaded ebooks, spread over three tables: DBEbookDownloadList holds
 * one row per book, DBEbookDownloadChapterList holds one row per chapter, and DBEbookUserMapping
 * links a memberNum to book codes, chapter cids and userIds. The book listings join books to
 * mapping rows on bookCode, keep one member's rows, and use GROUP BY bookCode so a book with
 * several mapping rows still appears once before sorting. Chapter queries join on userId, bookCode
 * or cid, depending on the method. During a download, a chapter row keyed by bookCid has its
 * percent, status, file path and size updated. Each delete names a single table, so the book,
 * chapter and mapping tables each need their own delete call.
 */
package com.belnovex.mobile.ebook.Room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/**
 * Room generates the implementation. Every method here is blocking and returns its result
 * directly, so Room rejects calls from the main thread unless the database was built to allow
 * main-thread queries.
 */
@Dao
interface DaoEbookDownload {

    @Insert
    fun insertEbookDownloadList(dbEbookDownloadList: DBEbookDownloadList) : Unit

    /**
     * Same ABORT behaviour as the book insert. isAlreadyDownloading(downloadURL) returns the
     * chapter row that already holds a given URL, if there is one.
     */
    @Insert
    fun insertChapterList(dbEbookDownloadChapterList: DBEbookDownloadChapterList) : Unit

    /**
     * The mapping row supplies memberNum together with userBookCode, userCid and userId. Those are
     * the columns the member-scoped chapter and book queries below join on.
     */
    @Insert
    fun insertEbookDownloadUser(dbEbookDownloadUser: DBEbookUserMapping) : Unit

    // 로컬 다운로드 완성 선택
    @Query("SELECT * FROM DBEbookDownloadList JOIN DBEbookUserMapping ON DBEbookUserMapping.userBookCode = DBEbookDownloadList.bookCode WHERE memberNum = :memberNum GROUP BY bookCode ORDER BY saveDate ASC")
    fun selectEbookDownloadListASC(memberNum : String) : List<DBEbookDownloadListUser>

    // 로컬 다운로드 완성 선택 - 최근 읽은 순
    @Query("SELECT * FROM DBEbookDownloadList INNER JOIN DBEbookUserMapping ON DBEbookUserMapping.userBookCode = DBEbookDownloadList.bookCode WHERE memberNum = :memberNum GROUP BY bookCode ORDER BY readDate DESC ")
    fun selectEbookDownloadListASCRecent(memberNum : String) : List<DBEbookDownloadListUser>

    // 로컬 다운로드 완성 선택 최신순
    @Query("SELECT * FROM DBEbookDownloadList JOIN DBEbookUserMapping ON DBEbookUserMapping.userBookCode = DBEbookDownloadList.bookCode WHERE memberNum = :memberNum GROUP BY bookCode ORDER BY saveDate DESC")
    fun selectEbookDownloadListDESC(memberNum : String) : List<DBEbookDownloadListUser>

    // 로컬 다운로드 완성 ebookDetailInfo (bookDetailInfo) update
    @Query("UPDATE DBEbookDownloadList SET bookDetailInfo = :bookDetailInfo WHERE bookCode = :bookCode")
    fun updateEbookItemBookDetailInfo(bookDetailInfo : String, bookCode: String) : Unit

    // 로컬 다운로드 완성 - 마지막읽은 시간 update
    @Query("UPDATE DBEbookUserMapping SET readDate = :readDate WHERE userBookCode = :bookCode AND memberNum = :meberNum")
    fun updateRecentRead(readDate : String, bookCode: String, meberNum: String) : Unit

    // 로컬 다운로드 완성 - 작가순
    @Query("SELECT * FROM DBEbookDownloadList INNER JOIN DBEbookUserMapping ON DBEbookUserMapping.userBookCode = DBEbookDownloadList.bookCode WHERE memberNum = :memberNum GROUP BY bookCode ORDER BY bookWriter ASC ")
    fun selectEbookDownloadListASCWriter(memberNum: String) : List<DBEbookDownloadListUser>

    // 로컬 다운로드 완성 - 제목순
    @Query("SELECT * FROM DBEbookDownloadList INNER JOIN DBEbookUserMapping ON DBEbookUserMapping.userBookCode = DBEbookDownloadList.bookCode WHERE memberNum = :memberNum GROUP BY bookCode ORDER BY bookSubject ASC")
    fun selectEbookDownloadListASCTitle(memberNum : String): List<DBEbookDownloadListUser>

    // 로컬 다운로드 db 유무 선택
    @Query("SELECT * FROM DBEbookDownloadList WHERE bookCode = :bookCode")
    fun isAleardyExist(bookCode : String) : DBEbookDownloadList?

    // BookDetail Info
    @Query("SELECT * FROM DBEbookUserMapping INNER JOIN DBEbookDownloadList ON DBEbookUserMapping.userBookCode = DBEbookDownloadList.bookCode  WHERE bookCode = :bookCode AND memberNum = :memberNum")
    fun selectEbookDetailInfo(bookCode : String, memberNum: String) : DBEbookDownloadList?

    // Chapter list 선택
    @Query("SELECT * FROM DBEbookUserMapping INNER JOIN DBEbookDownloadChapterList ON DBEbookUserMapping.userId = DBEbookDownloadChapterList.userId WHERE bookCode = :bookCode AND memberNum = :memberNum AND downloadStatus = :downloadStatus ORDER BY bookSortno ASC")
    fun selectEbookChapterDownloadListASC(bookCode : String, memberNum: String, downloadStatus:String) : List<DBEbookDownloadChapterUser>

    // Chapter list 선택 - 파일 용량 0 이 아닌 값들만, sampleChapter 제거
    @Query("SELECT * FROM DBEbookUserMapping INNER JOIN DBEbookDownloadChapterList ON DBEbookUserMapping.userId = DBEbookDownloadChapterList.userId WHERE bookCode = :bookCode AND memberNum = :memberNum AND downloadStatus = :downloadStatus AND bookSize != 0 ORDER BY bookSortno ASC")
    fun selectEbookChapterDownloadListWithoutSample(bookCode : String, memberNum: String, downloadStatus:String) : List<DBEbookDownloadChapterUser>

    // 다운로드 퍼센트 변경
    @Query("UPDATE DBEbookDownloadChapterList SET downloadPercent = :downloadPercent WHERE bookCid = :bookCid")
    fun updateEbookDownloadPercent(downloadPercent:Int, bookCid:String) : Unit

    /**
     * Returns null when no chapter has this downloadURL. If several rows match, Room maps only the
     * first row of the result.
     */
    @Query("SELECT * FROM DBEbookDownloadChapterList WHERE downloadURL = :downloadURL")
    fun isAlreadyDownloading(downloadURL:String) : DBEbookDownloadChapterList?

    @Query("UPDATE DBEbookDownloadChapterList SET downloadPercent = :downloadPercent WHERE bookCid = :bookCid")
    fun updateDownlaodPercent(downloadPercent:Int, bookCid : String) : Unit

    // 다운로드 status 변경
    @Query("UPDATE DBEbookDownloadChapterList SET downloadStatus = :downloadStatus WHERE bookCid = :bookCid")
    fun updateEbookDownloadStatus(downloadStatus:String, bookCid: String) : Unit

    // 다운로드 filePath 변경
    @Query("UPDATE DBEbookDownloadChapterList SET downloadFilePath = :downloadFilePath WHERE bookCid = :bookCid")
    fun updateEbookDownloadFilepath(downloadFilePath:String, bookCid: String) : Unit

    /**
     * Unlike the chapter lists above, this joins on bookCode rather than userId. Any mapping row
     * for the book therefore matches each chapter, and GROUP BY bookCid, bookCode folds those
     * duplicates back into one row per chapter. Rows with bookSize 0 are excluded.
     */
    @Query("SELECT * FROM DBEbookDownloadChapterList INNER JOIN DBEbookUserMapping ON DBEbookUserMapping.userBookCode = DBEbookDownloadChapterList.bookCode WHERE bookCode = :bookCode AND memberNum = :memberNum AND bookSize != 0 GROUP BY bookCid, bookCode")
    fun test(bookCode : String, memberNum: String) : List<DBEbookDownloadChapterUser>

    // chapterList fileSize 변경
    @Query("UPDATE DBEbookDownloadChapterList SET bookSize = :bookSize WHERE bookCid = :bookCid")
    fun updateChpaterFileSize(bookSize:String, bookCid: String) : Unit

    /**
     * Adds up bookSize over this member's chapters of the book, skipping zero-size rows and
     * bookSortno 0. For sizes 100 (sortno 1), 250 (sortno 2) and 50 (sortno 0), the result is 350.
     * SUM gives NULL when nothing matches, hence Long?. The following COUNT(*) applies the same
     * filters, giving 2 here, and returns 0 instead of NULL when no rows match.
     */
    @Query("SELECT SUM(bookSize) FROM DBEbookUserMapping INNER JOIN DBEbookDownloadChapterList ON DBEbookUserMapping.userId = DBEbookDownloadChapterList.userId WHERE bookCode = :bookCode AND memberNum = :memberNum AND bookSize != 0 AND bookSortno != 0")
    fun getAllFileSizeFromChapter(bookCode: String, memberNum:String) : Long?

    @Query("SELECT COUNT(*) FROM DBEbookUserMapping INNER JOIN DBEbookDownloadChapterList ON DBEbookUserMapping.userId = DBEbookDownloadChapterList.userId WHERE bookCode = :bookCode AND memberNum = :memberNum AND bookSize != 0 AND bookSortno != 0")
    fun getAllFileSizeFromChapterLength(bookCode: String, memberNum:String) : Int?

    @Query("SELECT * FROM DBEbookDownloadChapterList INNER JOIN DBEbookUserMapping ON DBEbookUserMapping.userBookCode = DBEbookDownloadChapterList.bookCode WHERE bookCode = :bookCode AND memberNum = :memberNum AND bookSize != 0 GROUP BY bookCid")
    fun getAllFileSizeFromChapterLengthTEST(bookCode: String, memberNum:String) : List<DBEbookDownloadChapterUser>

    /**
     * Looks up a chapter by book and sort number without any member filter. It returns null when
     * nothing matches and the first row when several do. getChapterFilePath is the member-scoped
     * form, joining mapping rows on bookCode.
     */
    @Query("SELECT * FROM DBEbookDownloadChapterList WHERE bookCode = :bookCode AND bookSortno = :sortNo AND bookSortno = :sortNo")
    fun getChapterCid(bookCode: String, sortNo: Int) : DBEbookDownloadChapterList?

    @Query("SELECT * FROM DBEbookDownloadChapterList INNER JOIN DBEbookUserMapping ON DBEbookUserMapping.userBookCode = DBEbookDownloadChapterList.bookCode WHERE bookCode = :bookCode AND bookSortno = :sortNo AND memberNum = :memberNum")
    fun getChapterFilePath(bookCode: String, sortNo:Int, memberNum: String) : DBEbookDownloadChapterList?

    @Query("SELECT * FROM DBEbookDownloadChapterList INNER JOIN DBEbookUserMapping ON DBEbookUserMapping.userCid = DBEbookDownloadChapterList.bookCid WHERE bookCid = :cid AND bookSortno = :sortNo AND memberNum = :memberNum")
    fun getChapterFilePathByCid(cid: String, sortNo:Int, memberNum: String) : DBEbookDownloadChapterList?

    @Query("SELECT * FROM DBEbookDownloadChapterList WHERE bookCid = :bookCid")
    fun selectEbookDownloadFilepathOnly(bookCid: String) : DBEbookDownloadChapterList?

    @Query("SELECT * FROM DBEbookDownloadChapterList WHERE bookCid = :bookCid")
    fun selectEbookDownloadFilepathFileOnly(bookCid: String) : DBEbookDownloadChapterList?

    @Query("SELECT * FROM DBEbookUserMapping INNER JOIN DBEbookDownloadChapterList ON DBEbookUserMapping.userId = DBEbookDownloadChapterList.userId WHERE bookCid = :bookCid AND memberNum = :memberNum")
    fun selectEbookDownloadFilepath(bookCid: String, memberNum: String) : DBEbookDownloadChapterList?

    @Query("SELECT * FROM DBEbookDownloadChapterList WHERE bookCode = :bookCode")
    fun getCheckBookIncludesBookCode(bookCode: String) : List<DBEbookDownloadChapterList>

    /**
     * Returns a list, so no match yields an empty list rather than null. Paired with
     * getCheckBookIncludesBookCode, it checks whether a cid or a book code appears in the chapter
     * table at all.
     */
    @Query("SELECT * FROM DBEbookDownloadChapterList WHERE bookCid = :bookCid")
    fun getCheckBookIncludesCid(bookCid: String) : List<DBEbookDownloadChapterList>

    // 챕터 삭제
    @Query("DELETE FROM DBEbookDownloadChapterList WHERE bookCid = :bookCid")
    fun deleteChapter(bookCid: String) : Unit

    // 책 삭제
    @Query("DELETE FROM DBEbookDownloadList WHERE bookCode = :bookCode")
    fun deleteEbookDownload(bookCode : String) : Unit

    // 특정 에피소드 삭제
    @Query("DELETE FROM DBEbookDownloadChapterList WHERE bookCode = :bookCode AND bookCid = :bookCid")
    fun deleteChapterList(bookCode : String, bookCid : String) : Unit

    /**
     * A non-null result means this book holds this cid with a nonzero bookSize. LIMIT 1 keeps the
     * answer to a single row even if duplicates exist.
     */
    @Query("SELECT * FROM DBEbookDownloadChapterList WHERE bookCode = :bookCode AND bookCid = :bookCid AND bookSize != 0 LIMIT 1")
    fun getExistChapter(bookCode : String, bookCid : String) : DBEbookDownloadChapterList?

    @Query("SELECT * FROM DBEbookDownloadChapterList WHERE bookCode = :bookCode ")
    fun getAllChapterWithoutUser(bookCode : String) : List<DBEbookDownloadChapterList>

    // 특정 책 하위 에피소드 모두 삭제
    @Query("DELETE FROM DBEbookDownloadChapterList WHERE bookCode = :bookCode")
    fun deleteChapterListBooks(bookCode : String) : Unit

    // 특정 북코드로 매핑 정보 선택
    @Query("SELECT * FROM DBEbookUserMapping WHERE userBookCode = :userBookCode AND memberNum = :meberNum")
    fun getUserMappingInfoToBookcode(userBookCode: String, meberNum: String) : DBEbookUserMapping?

    // 특정 cid 로 매핑 정보 선택
    @Query("SELECT * FROM DBEbookDownloadChapterList INNER JOIN DBEbookUserMapping ON DBEbookDownloadChapterList.bookCid = DBEbookUserMapping.userCid  WHERE bookCid = :bookCid AND memberNum = :meberNum")
    fun getUserMappingInfoToCid(bookCid: String, meberNum: String) : DBEbookDownloadChapterUser?

    // 특정 cid 매핑 삭제
    @Query("DELETE FROM DBEbookUserMapping WHERE userCid = :userCid")
    fun deleteUser(userCid : String) : Unit

    // 특정 책 매핑 삭제
    @Query("DELETE FROM DBEbookUserMapping WHERE userBookCode = :bookCode")
    fun deleteUserBook(bookCode : String) : Unit

    /**
     * Gives the highest userId in the mapping table, or null when the table is empty. With ids 3,
     * 7 and 12, the descending order plus LIMIT 1 returns 12.
     */
    @Query("SELECT userId FROM DBEbookUserMapping ORDER BY userId DESC LIMIT 1")
    fun getLatestId() : Long?

}
