/*
 * Handles the book-detail reply for a viewer-open request: it parses the book, then either
 * prepares and downloads an ebook chapter or deserializes the full detail and opens the reader.
 * The request data comes from page, and activity is the bridge itself, used as the context for
 * Room, intents and error dialogs. A set downloadFlag first relaunches HybridActivity in a fresh
 * task before either path runs.
 */
package app.util

import androidx.appcompat.app.AppCompatActivity

import com.belnovex.mobile.ActivityViewerBridge
import com.belnovex.mobile.ddd.domain.entity.JERentData
import com.belnovex.mobile.ddd.domain.entity.serialization.BelnovexDataDeserializer
import com.belnovex.mobile.ddd.domain.model.JMBookDetail
import com.belnovex.mobile.ebook.Room.RoomHelper
import com.belnovex.mobile.hybrid.HybridActivity
import com.belnovex.mobile.hybrid.bridge.model.input.MInOpenViewerPage
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 도서 상세 정보 콜백
 */
class BookDetailCallback(
    bridge: ActivityViewerBridge,
    val page: MInOpenViewerPage
) : Callback<String> {
    /**
     * The bridge is an AppCompatActivity, so this only widens its static type.
     */
    val activity: AppCompatActivity = bridge

    /**
     * An HTTP error, a failure, or a JSONException all end in AppUtils.postApiErrorDialog(activity). A
     * successful ebook or reader path returns before that call.
     */
    override fun onResponse(call: Call<String>, response: Response<String>) {
        if (response.isSuccessful) {
            // A null body returns at once and skips the postApiErrorDialog call at the end.
            val body = response.body() ?: return

            try {
                // The download user is set up before parsing, so it happens even when the reply
                // later fails to parse.
                RoomHelper.initializeDownloadUser(activity)
                val book = AppUtils.getJSONObjJSONObjValue("book", JSONObject(body))
                val detailInfo = ItemBookDetailInfo.getParseData(book)

                try {
                    // The three flags clear the existing task and start HybridActivity at its root
                    // with a link carrying the book code; downloadFlag is cleared right after so a
                    // later reply does not relaunch again.
                    if (downloadFlag) {
                        activity.startActivity(
                            Intent(activity, HybridActivity::class.java).apply {
                                putExtra("joaralink", "joaralink://book?book_code=${page.bookCode}")
                                addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK or
                                            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                                )
                            }
                        )
                        downloadFlag = false
                    }

                    // 전자책 처리
                    if (detailInfo.is_ebook) {
                        // A sample is requested when cid is the book code plus "_sample", e.g.
                        // book 123 gives "123_sample"; its chapter comes from the Room copy stored
                        // for that sort number, or is built from the detail's zip image when none
                        // is stored or the stored data is blank.
                        val chapterInfo = if (page.cid == "${page.bookCode}_sample") {
                            val sampleChapterInfo = RoomHelper.getChapterInfo(page.bookCode.toString(), page.sortno)
                            val dataString = sampleChapterInfo?.bookChapterInfo
                            if (dataString.isNullOrBlank()) {
                                ItemBookChapterInfo().apply {
                                    cid = "${detailInfo.book_code}_sample"
                                    ebook_chapter_img = detailInfo.ebook_data?.zipImage ?: ""
                                    sub_subject = ""
                                    // The chapter is serialized before source_data is assigned, so
                                    // the JSON holds the cid, image and sub_subject just set.
                                    source_data = Gson().toJson(this)
                                }
                            } else {
                                ItemBookChapterInfo.getParseData(JSONObject(dataString!!))
                            }
                        } else {
                            // sortno is 1-based here: sortno 1 reads chapter[0], so it must lie in
                            // 1..chapter.size.
                            detailInfo.chapter[page.sortno - 1]
                        }

                        val gson = Gson()
                        // Both objects get source_data filled from their own JSON when blank, so
                        // the download step receives a serialized copy of each.
                        if (detailInfo.source_data.isNullOrBlank()) {
                            detailInfo.source_data = gson.toJson(detailInfo)
                        }

                        if (chapterInfo.source_data.isNullOrBlank()) {
                            chapterInfo.source_data = gson.toJson(chapterInfo)
                        }

                        // The same sample test picks downloadSample for samples and
                        // fetchChapterAndDownload for regular chapters, both with the flag set to
                        // true.
                        if (page.cid == "${page.bookCode}_sample") {
                            downloadSample(activity, chapterInfo, detailInfo, true)
                        } else{
                            fetchChapterAndDownload(activity, chapterInfo, detailInfo, true)
                        }

                        return
                    } else {
                        // The reader path parses the raw body again, into JMBookDetail with a
                        // deserializer registered for JERentData, instead of using the JSONObject
                        // read above.
                        val gson = GsonBuilder()
                            .registerTypeAdapter(JERentData::class.java, BelnovexDataDeserializer<JERentData>())
                            .create()

                        // When getJEBook yields null, setChapterPaidValues is skipped and
                        // openReader receives null.
                        val jEbook = gson.fromJson(body, JMBookDetail::class.java).getJEBook()?.apply {
                            setChapterPaidValues(activity)
                        }

                        openReader(page, jEbook, activity)
                        return
                    }
                } catch (ignored: JSONException) {
                }
            } catch (ignored: JSONException) {
            }
            // Reached when a JSONException is thrown on either path, since both empty catches let
            // control fall through to this dialog.
            AppUtils.postApiErrorDialog(activity)
        } else {
            AppUtils.postApiErrorDialog(activity)
        }
    }

    override fun onFailure(call: Call<String>, t: Throwable) {
        AppUtils.postApiErrorDialog(activity)
    }
}
