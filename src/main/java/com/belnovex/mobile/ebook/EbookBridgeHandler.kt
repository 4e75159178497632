/*
 * Answers the epub reader's requests by combining server calls, the Room store of downloaded
 * volumes (looked up by book code, volume sort number and the stored member number) and the app's
 * own screens. Book info, purchase and download requests first fetch the book detail through
 * getBookDetail; withChapter then picks the volume whose sortno matches index. Downloads run
 * getChapterJoaForDownload, then ChapterDownloadCallback, then checkEbookDownload, which either
 * opens a file already on the device or starts DownloadEbookAction. Results reach the reader
 * through callbacks: for volumes, 1 after a reader is opened and -1 when the detail fetch fails;
 * book info falls back to the stored detail when offline or when the fetch fails.
 */
package com.belnovex.mobile.ebook

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.ebook.model.EbookNeededData
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.text.EbookBridge
import app.util.AppUtils
import app.util.decryptEbookFile
import app.util.openReaderOffline
import com.belnovex.mobile.ActivityCommentV2
import com.belnovex.mobile.ActivityEltetec
import com.belnovex.mobile.itemShop.ActivityItemShop
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ebook.Room.RoomHelper
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink
import com.belnovex.mobile.hybrid.bridge.model.output.MOutReturnPage as HybridReturnPage
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.api.getBookChapterRetrofit
import com.belnovex.mobile.retrofit.api.getBookDetailInfoRetrofit
import com.belnovex.mobile.retrofit.api.postBuyEbookRetrofit
import com.belnovex.mobile.retrofit.api.postRecommendJoaRetrofit
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo
import com.gallelio.model.MOutReturnPage
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.File

/**
 * The app's side of the epub reader's EbookBridge (set by EbookBridgeClass): the reader asks it
 * for book information, purchases, recommendations, other volumes and the app's own screens.
 * ebookId is the book code and index the volume's sort number.
 */
class EbookBridgeHandler(private val context: Context) : EbookBridge.Companion {

    /**
     * A new Retrofit is built for every request, based on ServerConfig's api_host; the scalars
     * converter hands each body over as a raw String that is parsed here with JSONObject.
     */
    private fun retrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(ServerConfig.getString("api_host"))
        .addConverterFactory(ScalarsConverterFactory.create())
        .build()

    /**
     * Read from preferences on each call, so Room lookups and the opened reader use whichever
     * member is stored at that moment.
     */
    private fun memberNo(): String = PrefsHelper.getString(context, "str_user_member_no")

    override fun gotoItemShop(activity: AppCompatActivity) {
        activity.startActivity(Intent(activity, ActivityItemShop::class.java))
    }

    /**
     * The reader is closed and the web login page opens; nextPage tells the web where to return.
     */
    override fun gotoLogin(activity: AppCompatActivity, nextPage: MOutReturnPage) {
        // The reader activity finishes before the login link opens; the fields of nextPage are
        // copied one by one into the hybrid return page type.
        activity.finish()
        BelnovexRegisterPageMoveByJoaralink.openJoaralink(
            BelnovexRegisterPageMoveByJoaralink.LinkType.LOGIN,
            returnPage = HybridReturnPage(
                nextPage.page, nextPage.bookCode, nextPage.cid,
                nextPage.sortno, nextPage.pageName, nextPage.is_verify
            )
        )
    }

    override fun gotoEltetec(activity: AppCompatActivity) {
        activity.startActivity(Intent(activity, ActivityEltetec::class.java))
    }

    override fun gotoViewerComment(activity: AppCompatActivity, ebookId: String, index: Int) {
        val intent = Intent(activity, ActivityCommentV2::class.java)
        intent.putExtra("book_code", ebookId)
        // The chapter id comes from the local Room record of the volume, not from the server.
        intent.putExtra("book_chapter_cid", RoomHelper.getChapterInfo(ebookId, index, memberNo()))
        activity.startActivity(intent)
    }

    /**
     * Hands back the path of the decrypted copy of the given downloaded file.
     */
    override fun decryptionFile(fileName: String, callback: (String) -> Unit) {
        // Runs synchronously and passes on the string form of decryptEbookFile's result.
        callback(decryptEbookFile(File(fileName)).toString())
    }

    override fun recommendEbook(ebookId: String, index: Int, callback: (Boolean, Int) -> Unit) {
        val params = RetrofitRequester.getBaseParameter(context)
        params["book_code"] = ebookId
        // cid is looked up in Room, so the volume must have a stored record.
        params["cid"] = RoomHelper.getChapterInfo(ebookId, index, memberNo())
        retrofit().create(postRecommendJoaRetrofit::class.java)
            .postRetrofit(params)
            .enqueue(RecommendEbookCallback(callback))
    }

    /**
     * Offline (or when the server can't be reached) the data comes from the stored download.
     */
    override fun getEbookInfo(activity: AppCompatActivity, ebookId: String, index: Int, callback: (EbookNeededData) -> Unit) {
        // Read first so both fallbacks below can use it. With nothing stored, a detail holding
        // only book_code is used, with 0 comments, comments on and the offline flag set.
        val stored = RoomHelper.selectEbookDetailInfo(ebookId, memberNo())
        if (AppUtils.getNetworkTypeName(activity) == "TYPE_NONE") {
            callback(neededData(stored ?: ItemBookDetailInfo(book_code = ebookId), index, true, 0, true))
            return
        }
        // When the server answers, its detail and comment values replace the stored ones and the
        // offline flag is false.
        getBookDetail(activity, ebookId) { detail, cntComment, chkComment ->
            if (detail == null) {
                callback(neededData(stored ?: ItemBookDetailInfo(book_code = ebookId), index, true, 0, true))
            } else {
                callback(neededData(detail, index, false, cntComment, chkComment))
            }
        }
    }

    /**
     * Opens volume index of the book when it is on the device, otherwise fetches and downloads it
     * (the reader opens once the download ends).
     */
    override fun handleEbook(activity: AppCompatActivity, ebookId: String, index: Int, isGotoPdf: Boolean, callback: (Int, String) -> Unit) {
        // A missing path becomes "", which fails the check below and leads to the download path.
        val filePath = RoomHelper.getChapterFilePath(ebookId, index, memberNo()) ?: ""
        if (filePath.isNotEmpty() && File(filePath).exists()) {
            val cid = RoomHelper.getChapterInfo(ebookId, index, memberNo())
            RoomHelper.updateRecentRead(ebookId, memberNo())
            // The recent-read record is updated before the reader opens; recommendation is passed
            // as false here.
            openReaderOffline(filePath, memberNo(), cid, ebookId, index, false)
            callback(1, "")
            return
        }
        // filePath goes along, even as "" or a path with no file, so checkEbookDownload can test
        // it again once the download address is known.
        withChapter(activity, ebookId, index, callback) { detail, chapter ->
            getChapterJoaForDownload(activity, filePath, chapter, detail, isGotoPdf, callback)
        }
    }

    override fun postBuyEbook(activity: AppCompatActivity, ebookId: String, index: Int, callback: (Int, String) -> Unit) {
        // The path is read before the purchase so PostBuyEbookCallback can open or download the
        // volume afterwards.
        val filePath = RoomHelper.getChapterFilePath(ebookId, index, memberNo()) ?: ""
        withChapter(activity, ebookId, index, callback) { detail, chapter ->
            val params = RetrofitRequester.getBaseParameter(activity)
            params["book_code"] = detail.book_code
            params["cid"] = chapter.cid
            retrofit().create(postBuyEbookRetrofit::class.java)
                .postRetrofit(params)
                .enqueue(PostBuyEbookCallback(chapter, activity, this, filePath, detail, callback))
        }
    }

    /**
     * Asks the server for the chapter's download address; ChapterDownloadCallback then calls
     * checkEbookDownload. Status messages of the download reach callback.
     */
    fun getChapterJoaForDownload(
        activity: AppCompatActivity,
        filePath: String,
        itemBookChapterInfo: ItemBookChapterInfo,
        itemBookDetailInfo: ItemBookDetailInfo,
        isForceOpen: Boolean,
        callback: (Int, String) -> Unit
    ) {
        val downloadEbookManager = DownloadEbookManager(activity, itemBookChapterInfo, itemBookDetailInfo, true, isForceOpen)
        // Download status messages are passed to the reader's callback unchanged.
        downloadEbookManager.ebookDownloadCallback = object : DownloadEbookManager.EbookDownloadCallback {
            override fun sendMessage(status: Int, msg: String) {
                callback(status, msg)
            }
        }
        val params = RetrofitRequester.getBaseParameter(activity)
        params["cid"] = itemBookChapterInfo.cid
        retrofit().create(getBookChapterRetrofit::class.java)
            .getRetrofit(params)
            .enqueue(ChapterDownloadCallback(activity, this, filePath, itemBookDetailInfo, itemBookChapterInfo,
                downloadEbookManager, params, callback))
    }

    /**
     * A file already on the device is registered for the member and opened; otherwise the
     * download starts at once on Wi-Fi, and after a confirmation on any other network.
     */
    fun checkEbookDownload(
        activity: AppCompatActivity,
        filePath: String,
        itemBookDetailInfo: ItemBookDetailInfo,
        itemBookChapterInfo: ItemBookChapterInfo,
        downloadEbookManager: DownloadEbookManager,
        uri: Uri,
        callback: (Int, String) -> Unit,
        chkRecommend: Boolean
    ) {
        // A file found on the device is recorded in Room for this member and marked as recently
        // read before it opens.
        if (filePath.isNotEmpty() && File(filePath).exists()) {
            RoomHelper.insertExistChapterAndNewUser(filePath, itemBookDetailInfo, itemBookChapterInfo, memberNo())
            RoomHelper.updateRecentRead(itemBookDetailInfo.book_code, memberNo())
            openReaderOffline(filePath, memberNo(), itemBookChapterInfo.cid, itemBookDetailInfo.book_code,
                itemBookChapterInfo.sortno, chkRecommend)
            callback(1, "")
            return
        }
        // Only the network type name "TYPE_WIFI" starts the download at once; every other name,
        // "TYPE_NONE" included, shows the confirmation dialog.
        if (AppUtils.getNetworkTypeName(activity) == "TYPE_WIFI") {
            DownloadEbookAction(activity, downloadEbookManager, uri, chkRecommend).invoke()
        } else {
            // The first button does nothing; the second runs the same DownloadEbookAction as the
            // Wi-Fi case.
            BelnovexAlertDialog.showDialog(
                activity,
                message = "Wi-fi 연결 환경이 아닙니다.\n" +
                        "모바일 데이터를 사용하면 추가 요금이 부과될 수 있습니다.",
                secondBtnText = "다운로드",
                firstBtnAction = NoOpCallback,
                secondBtnAction = DownloadEbookAction(activity, downloadEbookManager, uri, chkRecommend)
            )
        }
    }

    /**
     * Fetches the book detail and picks the chapter whose sortno is index; failures go to
     * callback as -1.
     */
    private fun withChapter(
        activity: AppCompatActivity, ebookId: String, index: Int, callback: (Int, String) -> Unit,
        action: (ItemBookDetailInfo, ItemBookChapterInfo) -> Unit
    ) {
        getBookDetail(activity, ebookId) { detail, _, _ ->
            val chapter = detail?.chapter?.firstOrNull { it.sortno == index }
            if (detail == null || chapter == null) {
                callback(-1, "통신에 실패하였습니다. 다시 시도해주세요.")
            } else {
                // A blank source_data is filled with the chapter's own JSON, which still holds the
                // blank source_data field, before the action uses it.
                if (chapter.source_data.isBlank()) chapter.source_data = com.google.gson.Gson().toJson(chapter)
                action(detail, chapter)
            }
        }
    }

    /**
     * result gets null on any failure, with the book's comment count and comment switch otherwise.
     */
    private fun getBookDetail(activity: AppCompatActivity, bookCode: String, result: (ItemBookDetailInfo?, Int, Boolean) -> Unit) {
        val params = RetrofitRequester.getBaseParameter(activity)
        // The category parameter is always sent as "0".
        params["category"] = "0"
        params["book_code"] = bookCode
        retrofit().create(getBookDetailInfoRetrofit::class.java)
            .getRetrofit(params)
            .enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val body = response.body()
                    // A non-2xx response, an empty body, bad JSON and a network failure all give
                    // (null, 0, true), so callers cannot tell them apart.
                    if (!response.isSuccessful || body == null) {
                        result(null, 0, true)
                        return
                    }
                    try {
                        val book = AppUtils.getJSONObjJSONObjValue("book", JSONObject(body))
                        val detail = ItemBookDetailInfo.getParseData(book)
                        // A missing chk_comment counts as true, so comments stay on.
                        val chkComment = if (book.has("chk_comment")) AppUtils.optBooleanSafe("chk_comment", book) else true
                        result(detail, AppUtils.optIntSafe("cnt_comment", book), chkComment)
                    } catch (e: JSONException) {
                        result(null, 0, true)
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    result(null, 0, true)
                }
            })
    }

    private fun neededData(detail: ItemBookDetailInfo, index: Int, isOfflineMode: Boolean, cntComment: Int, chkComment: Boolean): EbookNeededData {
        // With no chapter whose sortno matches, the price and image become "" and the cid comes
        // from Room.
        val chapter = detail.chapter.firstOrNull { it.sortno == index }
        return EbookNeededData(
            detail.subject,
            detail.writer_name,
            detail.categoryKoName,
            detail.writer_level_icon_url,
            detail.cnt_chapter.toString(),
            "",
            chapter?.ebook_chapter_price?.toString() ?: "",
            PrefsHelper.getString(context, "str_user_token"),
            isOfflineMode,
            cntComment,
            chapter?.cid ?: RoomHelper.getChapterInfo(detail.book_code, index, memberNo()),
            chapter?.ebook_chapter_img ?: "",
            detail.ebook_data?.sampleUrl?.isNotEmpty() == true,
            chkComment
        )
    }
}
