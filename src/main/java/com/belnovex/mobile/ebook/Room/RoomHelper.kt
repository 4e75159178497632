/*
 * Keeps one process-wide Room database of downloaded e-books and wraps a single DAO with query,
 * insert, update and delete helpers. Books are keyed by book code, chapters by cid, and mapping
 * rows tie a member number to a book code and cid along with a download status and percent.
 * initializeDownloadUser must run first: until then dbEbook is null, so every write does nothing
 * and every read yields null, an empty string, 0 or an empty list. Member-scoped calls pass the
 * member number through getMemberNum. The delete helpers also remove chapter files from disk and
 * call markRebuildDone.
 */
package com.belnovex.mobile.ebook.Room

import android.content.Context
import android.util.Log
import androidx.room.Room
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo
import java.io.File
import java.util.ArrayList
import org.json.JSONObject
import app.prefs.PrefsHelper
import app.util.AppUtils
import app.util.markRebuildDone

/**
 * A singleton, so dbEbook is the only state and every caller in the process shares it.
 */
object RoomHelper {

    // Falls back to a fixed key when no member number is given
    fun getMemberNum(memberNum: String) : String {
        // Every member-scoped read and write goes through here, so rows written with an empty
        // member number are found again by reads made with an empty member number.
        return if (memberNum.isNotEmpty()) {
            memberNum
        }else{
            "def@ult"
        }
    }

    /**
     * Set once by initializeDownloadUser. Every access below uses ?. so that an unbuilt database
     * never throws here.
     */
    var dbEbook : DBEbookDownload? = null

    /**
     * Both deletes are keyed by cid alone, with no member number. Mapping rows go first, then the
     * chapter row.
     */
    fun deleteChapterUser(cid : String) {
        dbEbook?.daoUserMapping()?.deleteUser(cid)
        dbEbook?.daoUserMapping()?.deleteChapter(cid)
    }

    /**
     * The emptiness check has to run after deleteChapterList, or the chapter just removed would
     * still keep the book row alive. Only when no chapters remain are the book row and the mapping
     * for bookCid dropped.
     */
    fun deleteEbookDownload(bookCode : String, bookCid : String){
        Log.d("DELETE??","!!!!")
        dbEbook?.daoUserMapping()?.deleteChapterList(bookCode, bookCid)
        val chapterList = dbEbook?.daoUserMapping()?.getAllChapterWithoutUser(bookCode)
        if(chapterList.isNullOrEmpty()){
            dbEbook?.daoUserMapping()?.deleteEbookDownload(bookCode)
            dbEbook?.daoUserMapping()?.deleteUser(bookCid)
        }
    }


    /**
     * For each row found for the book, the stored path is looked up for the member number kept in
     * prefs. An empty path, meaning this member has no SUCCESSFUL mapping, sends "fail" to the
     * callback while the loop goes on. Otherwise the file is deleted. No other value is ever
     * passed to the callback here.
     */
    fun deleteEbookDownloadBook(context: Context, bookCode: String, callback: (String) -> Unit) {


        val deleteList = dbEbook?.daoUserMapping()?.getCheckBookIncludesBookCode(bookCode)

        if(deleteList != null){

            for(list in deleteList){
                val deleteListUrl = selectEbookDownloadFilepath(list.bookCid, PrefsHelper.getString(context, "str_user_member_no"))
                if(deleteListUrl.isEmpty())
                    callback.invoke("fail")
                else
                    File(deleteListUrl).delete()

                // The key is the raw prefs member number joined to the cid, e.g. member "1234" and
                // cid "c9" give "1234c9". It does not go through getMemberNum.
                markRebuildDone("${PrefsHelper.getString(context, "str_user_member_no")}${list.bookCid}")
            }

        }else{
            callback.invoke("fail")
        }


        // These three deletes run whether or not "fail" was reported: first the chapter rows, then
        // the book row, then the mapping rows for the book code.
        dbEbook?.daoUserMapping()?.deleteChapterListBooks(bookCode)
        dbEbook?.daoUserMapping()?.deleteEbookDownload(bookCode)
        dbEbook?.daoUserMapping()?.deleteUserBook(bookCode)

    }

    /**
     * Removes one chapter: its file (if this member has a finished path), its chapter and mapping
     * rows, and the book row once no chapter rows are left for the book code.
     */
    fun deleteEbookDownloadChapter(context: Context, bookCode : String, bookCid : String, callback: (String) -> Unit){

        val deleteList = selectEbookDownloadFilepath(bookCid, PrefsHelper.getString(context, "str_user_member_no"))
        if(deleteList.isEmpty())
            callback.invoke("fail")
        else
            File(deleteList).delete()



        dbEbook?.daoUserMapping()?.deleteChapter(bookCid)
        dbEbook?.daoUserMapping()?.deleteUser(bookCid)



        // This runs after the chapter rows are deleted, so an empty result means the chapter just
        // removed was the book's last one.
        val bookList = dbEbook?.daoUserMapping()?.getCheckBookIncludesBookCode(bookCode)

        if(bookList.isNullOrEmpty()){
            dbEbook?.daoUserMapping()?.deleteEbookDownload(bookCode)
        }

        markRebuildDone("${PrefsHelper.getString(context, "str_user_member_no")}${bookCid}")
    }



    /**
     * Both size helpers only forward to the DAO with the resolved member number. They return null
     * when the database is not built.
     */
    fun getAllFileSizeFromChapter(book_code: String, memberNum: String) = dbEbook?.daoUserMapping()?.getAllFileSizeFromChapter(book_code, getMemberNum(memberNum))

    fun getAllFileSizeFromChapterLength(book_code: String, memberNum: String) = dbEbook?.daoUserMapping()?.getAllFileSizeFromChapterLength(book_code, getMemberNum(memberNum))

    /**
     * Looks up the chapter at position sort in the book for this member and returns its stored
     * file path. Returns null when there is no row.
     */
    fun getChapterFilePath(bookCode : String, sort : Int, memberNum: String) : String? {
        dbEbook?.daoUserMapping()?.getChapterFilePath(bookCode,sort, getMemberNum(memberNum))?.let { return it.downloadFilePath }
        return null
    }

    fun getChapterFilePathByCid(cid : String, sort : Int, memberNum: String) : String? {
        dbEbook?.daoUserMapping()?.getChapterFilePathByCid(cid, sort, getMemberNum(memberNum))?.let { return it.downloadFilePath }
        return null
    }

    /**
     * Reuses the getChapterFilePath query with isCache in the sort slot and returns that row's
     * cid. It maps a missing row or null cid to "" so callers never see null.
     */
    fun getChapterInfo(bookCode: String, isCache : Int, memberNum: String): String {
        var bookCid = dbEbook?.daoUserMapping()?.getChapterFilePath(bookCode, isCache, getMemberNum(memberNum))?.bookCid
        if (bookCid.isNullOrEmpty()) {
            bookCid = ""
        }
        return bookCid
    }

    /**
     * Returns the whole chapter row for the cid and member, or null.
     */
    fun getDBChapterInfo(cid : String, memberNum: String): DBEbookDownloadChapterList? {
        dbEbook?.daoUserMapping()?.selectEbookDownloadFilepath(cid, getMemberNum(memberNum))?.let { return it }
        return null
    }

    fun getEbookChapterInfo(cid: String, memberNum: String): DBEbookDownloadChapterUser? {
        dbEbook?.daoUserMapping()?.getUserMappingInfoToCid(cid,getMemberNum(memberNum))?.let { return it }
        return null
    }

    /**
     * Returns 0 when the member has no mapping for the cid, so it cannot be told apart from a
     * download that has not started.
     */
    fun getEbookChapterProgress(cid: String, memberNum: String): Int {
        var downloadPercent = 0
        dbEbook?.daoUserMapping()?.getUserMappingInfoToCid(cid, getMemberNum(memberNum))?.let { downloadPercent = it.downloadPercent }
        return downloadPercent
    }

    /**
     * Returns the chapter's stored size, or null when there is no row.
     */
    fun getEbookFileSize(cid: String, memberNum: String): Long? {
        dbEbook?.daoUserMapping()?.selectEbookDownloadFilepath(cid, getMemberNum(memberNum))?.let { return it.bookSize }
        return null
    }

    /**
     * Returns the book code held on the member's mapping row for this cid.
     */
    fun getUserMappingInfoToCid(bookCid : String, memberNum: String) : String?{
        dbEbook?.daoUserMapping()?.getUserMappingInfoToCid(bookCid, getMemberNum(memberNum))?.let { return it.userBookCode }
        return null
    }


    /**
     * The null guard makes repeat calls keep the first instance, so the context and database file
     * "Ebook.Download" from the first call stay in use.
     */
    fun initializeDownloadUser(context : Context){
        if (dbEbook == null) {
            dbEbook = Room.databaseBuilder(
                context,
                DBEbookDownload::class.java, "Ebook.Download"
            )
                .allowMainThreadQueries() // Allows room to do operation on main thread
                .build()
        }
    }


    /**
     * The book row is inserted only when isAleardyExist finds nothing. A second chapter of the
     * same book therefore adds only chapter and mapping rows.
     */
    fun insertEbookDownloadList(itemBookDetailInfo: ItemBookDetailInfo, itemBookChapterInfo: ItemBookChapterInfo, filePath: String, memberNum: String) {

        val downloadList = DBEbookDownloadList(itemBookDetailInfo.book_code, itemBookDetailInfo.subject, itemBookDetailInfo.writer_name, itemBookDetailInfo.source_data)
        if(dbEbook?.daoUserMapping()?.isAleardyExist(itemBookDetailInfo.book_code) == null)
            dbEbook?.daoUserMapping()?.insertEbookDownloadList(downloadList)


        // The new chapter starts with size 0, status "PROCESSING" and 0 in the slot where
        // insertExistChapterAndNewUser puts 100.
        val downloadChapterList = DBEbookDownloadChapterList(itemBookDetailInfo.book_code,
            itemBookChapterInfo.cid,
            itemBookChapterInfo.sortno,
            itemBookChapterInfo.ebook_download_url,
            filePath,
            itemBookChapterInfo.source_data,
            0,
            "PROCESSING",0)

        // Both timestamps use the 14-digit yyyyMMddHHmmss form from the same clock read style.
        dbEbook?.daoUserMapping()?.insertEbookDownloadUser(
            DBEbookUserMapping(
            getMemberNum(memberNum), itemBookDetailInfo.book_code, itemBookChapterInfo.cid, AppUtils.formatNow("yyyyMMddHHmmss"), AppUtils.formatNow("yyyyMMddHHmmss")))
        // The mapping insert must come before this, because the chapter row takes whatever
        // getLatestId returns right afterwards as its userId. It falls back to 0 when that is
        // null.
        downloadChapterList.userId = dbEbook?.daoUserMapping()?.getLatestId() ?: 0L
        dbEbook?.daoUserMapping()?.insertChapterList(downloadChapterList)
    }

    /**
     * Acts only when this member has no mapping for the cid but a chapter row already exists for
     * the book and cid. It then records the chapter for this member as SUCCESSFUL at 100, copying
     * the stored bookSize.
     */
    fun insertExistChapterAndNewUser(filePath: String, itemBookDetailInfo: ItemBookDetailInfo, itemBookChapterInfo: ItemBookChapterInfo, memberNum: String){
        val ebook = dbEbook?.daoUserMapping()?.getUserMappingInfoToCid(itemBookChapterInfo.cid, getMemberNum(memberNum))
        val downloadChapterList2 = dbEbook?.daoUserMapping()?.getExistChapter(itemBookDetailInfo.book_code, itemBookChapterInfo.cid)
        if(ebook==null && downloadChapterList2!=null)
        {
            val downloadChapterList = DBEbookDownloadChapterList(itemBookDetailInfo.book_code,
                itemBookChapterInfo.cid,
                itemBookChapterInfo.sortno,
                itemBookChapterInfo.ebook_download_url,
                filePath,
                itemBookChapterInfo.source_data,
                downloadChapterList2.bookSize,
                "SUCCESSFUL",100)

            dbEbook?.daoUserMapping()?.insertEbookDownloadUser(
                DBEbookUserMapping(
                    getMemberNum(memberNum), itemBookDetailInfo.book_code ?: "", itemBookChapterInfo.cid ?: "", AppUtils.formatNow("yyyyMMddHHmmss"), AppUtils.formatNow("yyyyMMddHHmmss")))
            // Same ordering rule as in insertEbookDownloadList: mapping first, then getLatestId,
            // then the chapter insert.
            downloadChapterList.userId = dbEbook?.daoUserMapping()?.getLatestId() ?: 0L
            dbEbook?.daoUserMapping()?.insertChapterList(downloadChapterList)
        }
    }

    /**
     * Adds a mapping only when the member has none for the cid, so repeated calls do not insert
     * duplicates.
     */
    fun insertOnlyEbookDownloadUser(cid : String, bookCode: String, memberNum: String){
        val chapter = dbEbook?.daoUserMapping()?.getUserMappingInfoToCid(cid, getMemberNum(memberNum))
        if(chapter==null)
            dbEbook?.daoUserMapping()?.insertEbookDownloadUser(
                DBEbookUserMapping(
                    getMemberNum(memberNum), bookCode, cid, AppUtils.formatNow("yyyyMMddHHmmss"), AppUtils.formatNow("yyyyMMddHHmmss")))
    }

    /**
     * Finds a chapter row by its download URL. Returns null when none matches.
     */
    fun isAlreadyDownloading(url: String) : DBEbookDownloadChapterList?{
        dbEbook?.daoUserMapping()?.isAlreadyDownloading(url)?.let { return it }
        return null
    }

    /**
     * Loads the member's chapters for the cid with status "SUCCESSFUL". Each stored JSON is parsed
     * back into ItemBookChapterInfo, then the URL and file path from the row and the status from
     * the member's mapping ("" if none) are overlaid.
     */
    fun selectEbookChapterDownloadList(cid: String?, memberNum: String)
            : MutableList<ItemBookChapterInfo> {
        val mListDBEbookChapterDownload =
            dbEbook?.daoUserMapping()?.selectEbookChapterDownloadListASC(cid ?: "", "SUCCESSFUL", getMemberNum(memberNum))

        dbEbook?.daoUserMapping()?.selectEbookChapterDownloadListASC(cid ?: "", "SUCCESSFUL", getMemberNum(memberNum))

        val list: MutableList<ItemBookChapterInfo> = ArrayList()

        // Any parse error stops the loop and returns the items built so far, so callers can get a
        // partial list without any signal.
        try {
            mListDBEbookChapterDownload?.let {
                for (data in mListDBEbookChapterDownload) {


                    var jsonObj = JSONObject(data.bookChapterInfo)
                    val itemBookChapterInfo = ItemBookChapterInfo.getParseData(jsonObj)
                    itemBookChapterInfo.ebook_download_url = data.downloadURL
                    var downloadStatus: String = ""
                    dbEbook?.daoUserMapping()?.getUserMappingInfoToCid(data.userCid, getMemberNum(memberNum))?.let {
                        downloadStatus = it.downloadStatus ?: ""
                    }
                    itemBookChapterInfo.ebook_download_status = downloadStatus
                    itemBookChapterInfo.ebook_download_file_path = data.downloadFilePath
                    list.add(itemBookChapterInfo)

                }
            }
        } catch (e: Exception) {
            return list
        }

        return list
    }

    /**
     * Same build as selectEbookChapterDownloadList, but the DAO query differs and chapters whose
     * cid starts with "sample" are dropped.
     */
    fun selectEbookChapterDownloadListWithoutSample(cid: String?, orderby: String = "", memberNum: String)
            : MutableList<ItemBookChapterInfo> {
        val mListDBEbookChapterDownload =
            dbEbook?.daoUserMapping()?.selectEbookChapterDownloadListWithoutSample(cid ?: "", "SUCCESSFUL", getMemberNum(memberNum))

        val list: MutableList<ItemBookChapterInfo> = ArrayList()


        try {
            mListDBEbookChapterDownload?.let {
                for (data in mListDBEbookChapterDownload) {

                    var jsonObj = JSONObject(data.bookChapterInfo)
                    val itemBookChapterInfo = ItemBookChapterInfo.getParseData(jsonObj)
                    itemBookChapterInfo.ebook_download_url = data.downloadURL
                    var downloadStatus: String = ""
                    dbEbook?.daoUserMapping()?.getUserMappingInfoToCid(data.userCid, getMemberNum(memberNum))?.let {
                        downloadStatus = it.downloadStatus ?: ""
                    }
                    itemBookChapterInfo.ebook_download_status = downloadStatus
                    itemBookChapterInfo.ebook_download_file_path = data.downloadFilePath
                    // The match is case-sensitive: "sample_01" is dropped while "Sample01" is
                    // kept. A null cid throws at !!, and the catch below then ends the list at
                    // that point.
                    if(!itemBookChapterInfo.cid!!.startsWith("sample", false)){
                        list.add(itemBookChapterInfo)
                    }


                }
            }
        } catch (e: Exception) {
            return list
        }



        return list

    }

    /**
     * A missing row turns into "", which JSONObject rejects. That parse failure and any other one
     * both give null.
     */
    fun selectEbookDetailInfo(cid: String?, memberNum: String): ItemBookDetailInfo? {
        val mListDBEbookChapterDownload =
            dbEbook?.daoUserMapping()?.selectEbookDetailInfo(cid ?: "", getMemberNum(memberNum))

        try{
            var jsonObj = JSONObject(mListDBEbookChapterDownload?.bookDetailInfo?:"")
            val bookDetailInfo = ItemBookDetailInfo.getParseData(jsonObj)

            return bookDetailInfo
        }catch(e: Exception){
            return null
        }

    }

    /**
     * Returns the chapter's download URL, or "" when there is no row or the URL is null.
     */
    fun selectEbookDownloadFileUrl(cid: String, memberNum: String): String {
        val dbSelectEbook = dbEbook?.daoUserMapping()?.selectEbookDownloadFilepath(cid, getMemberNum(memberNum))
        return if (dbSelectEbook != null) {
            dbSelectEbook.downloadURL?:""
        } else {
            ""
        }
    }

    /**
     * A path is returned only when the member's mapping says "SUCCESSFUL" and a chapter row
     * exists. The delete helpers take the resulting "" as their "fail" case.
     */
    fun selectEbookDownloadFilepath(cid: String, memberNum: String): String {
        var selectPath = ""

        val dbSelectEbook = dbEbook?.daoUserMapping()?.selectEbookDownloadFilepath(cid, getMemberNum(memberNum))
        val dbSelectEbookUser = dbEbook?.daoUserMapping()?.getUserMappingInfoToCid(cid,getMemberNum(memberNum))

        if(dbSelectEbookUser?.downloadStatus == "SUCCESSFUL" && dbSelectEbook!=null){
            selectPath = dbSelectEbook.downloadFilePath ?: ""
        }

        return selectPath

    }

    /**
     * Returns nothing. With no mapping for the member, it inserts one using the book code and cid
     * from the chapter row, or "" for both when there is no chapter row. With a mapping that is
     * not yet "SUCCESSFUL", it sets that status keyed by the chapter row's cid.
     */
    fun selectEbookDownloadFilepathFileOnly(cid: String, memberNum: String){
        val fileOnly = dbEbook?.daoUserMapping()?.selectEbookDownloadFilepathFileOnly(cid)

        val dbSelectEbookUser = dbEbook?.daoUserMapping()?.getUserMappingInfoToCid(cid,getMemberNum(memberNum))
        if(dbSelectEbookUser?.userBookCode==null){
            dbEbook?.daoUserMapping()?.insertEbookDownloadUser(
                DBEbookUserMapping(getMemberNum(memberNum), fileOnly?.bookCode?:"", fileOnly?.bookCid ?:"", AppUtils.formatNow("yyyyMMddHHmmss"), AppUtils.formatNow("yyyyMMddHHmmss")))
        }else if(dbSelectEbookUser.downloadStatus != "SUCCESSFUL"){
            dbEbook?.daoUserMapping()?.updateEbookDownloadStatus("SUCCESSFUL", fileOnly?.bookCid?:"")

        }
    }

    fun selectEbookDownloadFilepathOnly(cid: String): DBEbookDownloadChapterList? {
        val returnValue = dbEbook?.daoUserMapping()?.selectEbookDownloadFilepathOnly(cid)

        // A null row or null size counts as 0, so only chapters with a recorded positive size are
        // returned.
        if(returnValue?.bookSize?:0L > 0L)
            return dbEbook?.daoUserMapping()?.selectEbookDownloadFilepathOnly(cid)
        else
            return null
    }

    fun selectEbookDownloadList(orderby: String = "", memberNum: String): MutableList<ItemBookDetailInfo> {

        var mListDBEbookListDownload : List<DBEbookDownloadListUser>? = null

        // The three sort labels pick the title-ascending, recent-ascending and descending queries.
        // Any other value, including the default "", falls to the descending query.
        when(orderby){
            "제목 순" -> mListDBEbookListDownload = dbEbook?.daoUserMapping()?.selectEbookDownloadListASCTitle(getMemberNum(memberNum))
            "최근 읽은 순" -> mListDBEbookListDownload = dbEbook?.daoUserMapping()?.selectEbookDownloadListASCRecent(getMemberNum(memberNum))
            "다운 로드 순" -> mListDBEbookListDownload = dbEbook?.daoUserMapping()?.selectEbookDownloadListDESC(getMemberNum(memberNum))
            else -> mListDBEbookListDownload = dbEbook?.daoUserMapping()?.selectEbookDownloadListDESC(getMemberNum(memberNum))
        }

        val list: MutableList<ItemBookDetailInfo> = ArrayList()


        // As with the chapter lists, a JSON error returns only the books parsed before it.
        try {
            mListDBEbookListDownload?.let {
                for (data in it) {

                    var jsonObj = JSONObject(data.bookDetailInfo)
                    val itemBookDetailInfo = ItemBookDetailInfo.getParseData(jsonObj)
                    list.add(itemBookDetailInfo)

                }
            }
        } catch (e: Exception) {
            return list
        }

        return list
    }

    /**
     * Uses one fixed ascending query and the same parse-and-truncate handling as
     * selectEbookDownloadList.
     */
    fun selectEbookDownloadListASC(orderby: String = "", memberNum: String): MutableList<ItemBookDetailInfo> {
        val mListDBEbookListDownload =
            dbEbook?.daoUserMapping()?.selectEbookDownloadListASC(getMemberNum(memberNum))


        val list: MutableList<ItemBookDetailInfo> = ArrayList()

        try {
            mListDBEbookListDownload?.let {
                for (data in mListDBEbookListDownload) {

                    var jsonObj = JSONObject(data.bookDetailInfo)
                    val itemBookDetailInfo = ItemBookDetailInfo.getParseData(jsonObj)
                    list.add(itemBookDetailInfo)

                }
            }
        } catch (e: Exception) {
            return list
        }



        return list
    }

    /**
     * 다운로드 상태 조회
     * 다운로드 성공했으면 SUCCESSFUL,
     * 다운로드 중이면 PROCESSING,
     * 다운로드 받지 않은 상태면 빈 문자열 ""
     *
     */
    fun selectEbookDownloadStatus(cid: String, memberNum: String): String {

        // A mapping row whose status is null also gives "".
        dbEbook?.daoUserMapping()?.getUserMappingInfoToCid(cid, getMemberNum(memberNum))?.downloadStatus?.let {
            return it
        }

        return ""
    }

    /**
     * The size is written through the mapping's userCid, not the cid passed in. With no mapping,
     * "" is passed as the key.
     */
    fun updateChpaterFileSize(cid: String, fileSize: String, memberNum: String) {
        val userMapping = dbEbook?.daoUserMapping()?.getUserMappingInfoToCid(cid, getMemberNum(memberNum))
        dbEbook?.daoUserMapping()?.updateChpaterFileSize(fileSize, userMapping?.userCid?:"")
    }

    /**
     * This and the next three updates pass only the cid (or book code) to the DAO. memberNum,
     * where present, is not used in the query.
     */
    fun updateDownlaodPercent(downlaodPercent: Int, bookCid: String) {
        dbEbook?.daoUserMapping()?.updateDownlaodPercent(downlaodPercent, bookCid)
    }

    fun updateEbookDownloadFilepath(cid : String, downloadFilePath : String) {
        dbEbook?.daoUserMapping()?.updateEbookDownloadFilepath(cid, downloadFilePath)
    }

    fun updateEbookDownloadPercent(bookCid: String, downloadPercent: Int, memberNum: String) {
        dbEbook?.daoUserMapping()?.updateEbookDownloadPercent(downloadPercent, bookCid)
    }

    fun updateEbookDownloadStatus(bookCid: String, downloadStatus: String, memberNum: String) {
        dbEbook?.daoUserMapping()?.updateEbookDownloadStatus(downloadStatus, bookCid)
    }

    fun updateEbookItemBookDetailInfo(bookDetailInfo: String, bookCode: String) {
        dbEbook?.daoUserMapping()?.updateEbookItemBookDetailInfo(bookDetailInfo, bookCode)
    }

    /**
     * Stamps the current yyyyMMddHHmmss time as the recent-read value for this book and member.
     */
    fun updateRecentRead(bookCode: String, memberNum: String){
        dbEbook?.daoUserMapping()?.updateRecentRead(
            AppUtils.formatNow("yyyyMMddHHmmss"), bookCode, getMemberNum(memberNum))
    }

    /**
     * Overload with no member number: returns the DAO's getChapterCid row for the book code and
     * isCache, or null.
     */
    fun getChapterInfo(bookCode: String, isCache : Int): DBEbookDownloadChapterList? {
        dbEbook?.daoUserMapping()?.getChapterCid(bookCode, isCache)?.let {
            return it
        }
        return null
    }

}
