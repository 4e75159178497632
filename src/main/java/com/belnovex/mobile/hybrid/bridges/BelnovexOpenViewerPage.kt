/*
 * Opens the reader for a book chapter requested by a bridge call. run parses MInOpenViewerPage and
 * hands it to gotoViewer, which shows a progress dialog and fetches the book detail
 * asynchronously, so run returns Done before the response arrives. In the callback, an e-book
 * response becomes ItemBookDetailInfo plus one chapter, which downloadSample or
 * fetchChapterAndDownload take over. Any other book is deserialised into JEBook and passed to
 * gotoNovelViewer, which starts JAReader with the chapter's identifiers in a bundle.
 */
package com.belnovex.mobile.hybrid.bridges

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle

import app.prefs.PrefsHelper
import app.prefs.ServerConfig

import com.google.gson.Gson
import com.belnovex.mobile.ActivityBookSupportV2
import com.belnovex.mobile.ActivityCommentV2
import com.belnovex.mobile.ddd.domain.entity.JEBook
import com.belnovex.mobile.ddd.domain.entity.JERentData
import com.belnovex.mobile.ddd.domain.entity.serialization.BelnovexDataDeserializer
import com.belnovex.mobile.ddd.domain.model.JMBookDetail
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.ddd.presentation.view.webnovel.JAReader
import com.belnovex.mobile.ebook.Room.RoomHelper
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.model.input.MInOpenViewerPage
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.api.getBookDetailInfoRetrofit
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo

import app.util.AppUtils
import app.util.DialogManager
import app.util.downloadSample
import app.util.fetchChapterAndDownload

import app.popup.PopupQueue

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

import org.json.JSONException
import org.json.JSONObject

/**
 * 뷰어 화면을 연다
 *
 * @param book_code: Number 도서 코드
 * @param cid: String 챕터 cid
 * @param sortno: Number 챕터 번호
 *
 */
class BelnovexOpenViewerPage(manager: BridgeManager) : Bridge() {

    override var manager: BridgeManager = manager

    /**
     * Id taken from the hash of DialogManager's context; the failure callback removes the popup
     * with this id from PopupQueue.
     */
    val progressId: Int = DialogManager.context.hashCode()

    override fun run(inputClass: Class<*>?): ResultType {
        super.run(MInOpenViewerPage::class.java)

        if (inputObject !is MInOpenViewerPage) {
            return ResultType.Done
        }

        val inputParams = inputObject as MInOpenViewerPage

        // 상세 정보 요청해서 가져오기
        gotoViewer(inputParams)

        return ResultType.Done
    }

    /**
     * 뷰어 화면을 연다
     */
    private fun gotoViewer(viewerPage: MInOpenViewerPage) {

        // Prepares the download user before the request; the callback repeats this before reading
        // Room data.
        RoomHelper.initializeDownloadUser(manager.activity)
        val parameter = RetrofitRequester.getBaseParameter(manager.activity)
        // Request parameters are the base set plus category 0 and the book code as a string; for
        // example, bookCode 123 sends book_code "123".
        parameter["category"] =  "0"
        parameter["book_code"] = viewerPage.bookCode.toString()


        // Builds a new Retrofit instance per call, with the scalars converter, so the body arrives
        // as a raw String that is parsed by hand below.
        val builder = Retrofit.Builder()
        builder.baseUrl(ServerConfig.getString("api_host"))
        builder.addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
        var retrofit: Call<String> = builder.build()
            .create(getBookDetailInfoRetrofit::class.java)
            .getRetrofit(parameter)

        // The dialog stays up until onResponse hides it; the failure path removes the progressId
        // entry from PopupQueue instead.
        BelnovexProgressDialog.showDialog(manager.context)


        retrofit.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String?>, t: Throwable) {

                PopupQueue.INSTANCE.removeId(progressId)

                AppUtils.postApiErrorDialog(manager.activity)
            }

            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                BelnovexProgressDialog.hideDialog()

                // A non-success status shows the API error dialog and stops; a successful response
                // with a null body does nothing further.
                if (!response.isSuccessful()) {
                    AppUtils.postApiErrorDialog(manager.activity)
                    return
                }
                val responseBody = response.body()
                if (responseBody != null) {
                    try {
                        RoomHelper.initializeDownloadUser(manager.activity)
                        val data = JSONObject(responseBody)
                        val jBook = AppUtils.getJSONObjJSONObjValue("book", data)
                        val book: ItemBookDetailInfo = ItemBookDetailInfo.getParseData(jBook)
                        // is_ebook picks the path: e-books go through the download helpers, other
                        // books through the JEBook model and gotoNovelViewer.
                        if (book.is_ebook) {
                            val bookChapter: ItemBookChapterInfo

                            // 샘플
                            if (viewerPage.cid == "${viewerPage.bookCode}_sample") {
                                // A sample is recognised by a cid of the form bookCode_sample, for
                                // example cid "123_sample" for bookCode 123. Its chapter is then
                                // looked up in Room by book code and sortno.
                                val bookSample =
                                    RoomHelper.getChapterInfo(viewerPage.bookCode.toString(), viewerPage.sortno)
                                val bookChapterInfo = bookSample?.bookChapterInfo
                                // With no stored chapter info, a stub sample chapter is built from
                                // the book's intro image with an empty sub_subject, and its own
                                // JSON becomes its source_data.
                                if (bookChapterInfo.isNullOrBlank()) {
                                    bookChapter = ItemBookChapterInfo()
                                    val gson = Gson()
                                    bookChapter.cid = "${book.book_code}_sample"
                                    bookChapter.ebook_chapter_img = book.ebook_data?.introImg ?: ""
                                    bookChapter.sub_subject = ""
                                    val sourceData = gson.toJson(bookChapter)
                                    bookChapter.source_data = sourceData
                                } else {
                                    bookChapter = ItemBookChapterInfo.getParseData(
                                        JSONObject(bookChapterInfo)
                                    )
                                }
                            } else {
                                // sortno counts from 1 and 0 is treated like 1, so sortno 0 or 1
                                // reads index 0 and sortno 3 reads index 2.
                                bookChapter = book.chapter
                                    .get(if (viewerPage.sortno == 0) 0 else viewerPage.sortno - 1)
                            }
                            val gson: Gson = Gson()
                            // A blank source_data is filled with the object's own Gson JSON, so
                            // both download helpers receive a non-blank value.
                            if (book.source_data.isNullOrBlank()) {
                                book.source_data = gson.toJson(book)
                            }
                            if (bookChapter.source_data.isNullOrBlank()) {
                                bookChapter.source_data = gson.toJson(bookChapter)
                            }
                            // Uses the same sample test as above to choose between downloadSample
                            // and fetchChapterAndDownload.
                            if (viewerPage.cid == "${viewerPage.bookCode}_sample") {
                                downloadSample(
                                    manager.activity,
                                    bookChapter,
                                    book,
                                    true
                                )
                            } else {
                                fetchChapterAndDownload(
                                    manager.activity,
                                    bookChapter,
                                    book,
                                    true
                                )
                            }
                        } else {
                            // Non-e-books are parsed again from the raw body into JMBookDetail,
                            // with a custom deserializer registered for JERentData.
                            val gsonBuilder = com.google.gson.GsonBuilder()
                            gsonBuilder.registerTypeAdapter(JERentData::class.java, BelnovexDataDeserializer<JERentData>())
                            val gson = gsonBuilder.create()
                            val mBook = gson.fromJson(responseBody, JMBookDetail::class.java)
                            // getJEBook may give null; the null book is still passed on, and the
                            // reader then opens without saving continue-reading data.
                            val book: JEBook? = mBook.getJEBook()

                            book?.setChapterPaidValues(manager.context)

                            gotoNovelViewer(viewerPage, book)
                        }
                    } catch (e: JSONException) {
                        // Only malformed JSON is caught here; it shows the same API error dialog
                        // as a failed request.
                        AppUtils.postApiErrorDialog(manager.activity)
                    }
                }
            }

        })
    }

    /**
     * 뷰어 상세화면으로 이동
     */
    private fun gotoNovelViewer(page: MInOpenViewerPage, book: JEBook?) {

        // Reads the top activity of the current task to decide whether JAReader is already in
        // front.
        val am = manager.activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val taskInfo = am.getRunningTasks(1)
        var topAct: Activity? = null
        if (!taskInfo.isEmpty()) {
            val componentName = taskInfo.get(0).topActivity
            try {
                var className = componentName?.className ?: ""

                // Loads the top activity's class by name and creates an instance only so its class
                // can be compared below. An empty or unknown name throws, the error is printed,
                // and topAct stays null.
                val clazz = Class.forName(className)
                topAct = clazz.newInstance() as Activity?
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        // 뷰어 전용 실행이 아닌 경우일때 직접 뷰어 바로가기로 연다
        if (topAct?.javaClass != JAReader::class.java) {
            // This branch runs when the top activity is not JAReader, including when it could not
            // be found; the reader starts normally and the method returns.
            val bundle = Bundle()
            // Only a non-null book is saved; otherwise the earlier saved value is left as it was.
            if (null != book) {
                // 이어보기 데이터 세팅
                PrefsHelper.putString(
                    manager.activity,
                    "reader_continuing_read_book",
                    Gson().toJson(book)
                )
            }
            // The reader gets all its inputs in one bundle under the extra key "bundle", and a
            // null is_verify becomes false.
            bundle.putString("book_code", page.bookCode.toString())
            bundle.putString("cid", page.cid)
            bundle.putInt("sortno", page.sortno)
            bundle.putString("pageName", page.pageName)
            bundle.putBoolean("isVerify", page.is_verify ?: false)

            val intent: Intent = Intent(manager.activity, JAReader::class.java)
            intent.putExtra("bundle", bundle)
            manager.activity.startActivity(intent)
            return
        }

        // 푸시로 들어온 경우에 대해서 처리
        val startFromPush = PrefsHelper.getBoolean(manager.activity, "start_from_push")
        // When JAReader is already on top, it is restarted only if start_from_push is set. The
        // flag is cleared first, so this happens once per push; otherwise nothing opens.
        if (startFromPush) {
            PrefsHelper.putBoolean(manager.context, "start_from_push", false)
            val bundle = Bundle()
            if (null != book) {
                // 이어보기 데이터 세팅
                PrefsHelper.putString(
                    manager.activity,
                    "reader_continuing_read_book",
                    Gson().toJson(book)
                )
            }
            bundle.putString("book_code", page.bookCode.toString())
            bundle.putString("cid", page.cid)
            bundle.putInt("sortno", page.sortno)
            bundle.putString("pageName", page.pageName)
            bundle.putBoolean("isVerify", page.is_verify ?: false)

            val intent: Intent = Intent(manager.activity, JAReader::class.java)
            intent.putExtra("bundle", bundle)
            // If JAReader is already in the task, CLEAR_TOP closes the activities above it and
            // delivers this intent there instead of stacking a second reader.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            manager.activity.startActivity(intent)
        }
    }

    /**
     * 댓글 화면으로 이동
     */
    private fun gotoComment(page: MInOpenViewerPage) {
        // Opens ActivityCommentV2 for the book, with the code as a string and the chapter cid.
        val intent: Intent = Intent(manager.activity, ActivityCommentV2::class.java)
        intent.putExtra("book_code", page.bookCode.toString())
        intent.putExtra("book_chapter_cid", page.cid)

        manager.activity.startActivity(intent)
    }

    /**
     * 쿠폰 화면으로 이동
     */
    private fun gotoCoupon(page: MInOpenViewerPage) {
        val intent: Intent = Intent(manager.activity, ActivityBookSupportV2::class.java)
        // bookCode is put here with its own type, not converted to a string as in the other
        // intents.
        intent.putExtra("book_code", page.bookCode)

        manager.activity.startActivity(intent)
    }
}
