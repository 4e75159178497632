/*
 * Resolves which chapter to open, then starts the book-detail request that leads to the viewer.
 * onCreate copies the book code, chapter count and chapter cid from the intent extras into fields.
 * onResume either asks the server for chapter ids or calls openViewer at once. OnNetDataComplete
 * stores the cid the server returns and calls openViewer. For certain error codes that come with a
 * cid, it instead offers a dialog leading to the book page. openViewer closes other reader and
 * hybrid screens, finishes this activity and enqueues the detail call.
 */
package com.belnovex.mobile

import android.content.Intent
import android.os.Bundle
import app.base.BaseActivity
import app.model.ItemBookContents
import app.model.PushMessage
import app.net.HttpResponse2
import app.net.ResponseHandler2
import app.net.ResponseListener
import app.popup.DialogRegistry
import app.popup.PopupDialog
import app.prefs.ApiRequests
import app.prefs.ServerConfig
import app.util.AppUtils
import app.util.BookDetailCallback
import app.util.RequestCounter
import app.util.DialogManager
import app.util.downloadFlag
import com.gallelio.ui.activity.FolioActivity
import com.belnovex.mobile.ebook.Room.RoomHelper
import com.belnovex.mobile.hybrid.HybridActivity
import com.belnovex.mobile.hybrid.bridge.model.input.MInOpenViewerPage
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.api.getBookDetailInfoRetrofit
import com.belnovex.mobile.viewer.ActivityViewerV2
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

class ActivityViewerBridge : BaseActivity(), ResponseListener {
    companion object {
        const val defaultRequestCode = 0
    }

    /**
     * Set to this in onCreate. The dialog lambdas, onResume and openViewer all read it, so using
     * it before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var activity: ActivityViewerBridge

    /**
     * Comes from the "book_code" extra. openViewer converts it with toLong, so a null or
     * non-numeric value throws there.
     */
    var bookCode: String?=null

    /**
     * Stays 0 unless the "book_chapter_cnt" extra is present. onResume only requests chapter ids
     * when the count is above 0.
     */
    var chapterCount: Int=0

    /**
     * Starts as the "book_cid" extra and is replaced by the server's cid on a handled response.
     * openViewer passes an empty string when it is still null.
     */
    var chapterCid: String?=null

    override fun OnNetDataComplete(httpResponse2: HttpResponse2?) {
        try {
            // On success the body must hold a "chapter" object with a "cid" string. Otherwise
            // getJSONObject or getString throws JSONException, and the catch below shows the API
            // error dialog.
            if (ResponseHandler2.handleResponse(httpResponse2, true, true)) {
                val jSONObject = JSONObject(httpResponse2!!.body)
                chapterCid=jSONObject.getJSONObject("chapter").getString("cid")
                openViewer()
            } else if (httpResponse2 != null){
                // A failed response is parsed again to look for error_code. A non-JSON body also
                // ends in the catch.
                val jSONObject = JSONObject(httpResponse2.body)
                if (jSONObject.has("error_code")) {
                    val optInt = jSONObject.getInt("error_code")
                    // No permission for the chapter: offer to open the book page instead
                    if ((optInt == 9917 || optInt == 9925 || optInt == 9934 || optInt == 9922 || optInt == 9929 || optInt == 9930) && jSONObject.has(
                            "cid"
                        )
                    ) {
                        // The positive button opens the book page in HybridActivity on a cleared
                        // task and finishes this activity. The negative button only dismisses and
                        // finishes. Any other error code, or a body without "cid", shows no dialog
                        // and leaves this activity open.
                        DialogRegistry.INSTANCE.showConfirm(
                            activity, "", activity.resources.getString(R.string.itemshop_notice_no_permission),
                            { v ->
                                (v.tag as PopupDialog).dismiss()
                                defaultRequestCode
                                val intent = Intent(activity, HybridActivity::class.java)
                                intent.putExtra("joaralink", "joaralink://book?book_code=$bookCode")
                                activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                                finish()
                            }, { v ->
                                (v.tag as PopupDialog).dismiss()
                                finish()
                            })
                    }
                }
            }
        } catch (e: JSONException) {
            // Covers parse failures on both branches. The dialog uses DialogManager.context, not
            // this activity.
            AppUtils.showApiErrorDialog(DialogManager.context, null)
        }
    }

    fun openViewer() {
        // Each safe call is skipped when that screen has no live instance.
        ActivityViewerV2.instance?.exitViewer()

        FolioActivity.instance?.finish()

        HybridActivity.instance?.finish()

        downloadFlag = true

        // Bundles the numeric book code, the cid (empty when null), the chapter count and "viewer"
        // for BookDetailCallback.
        val mInOpenViewerPage = MInOpenViewerPage(
            bookCode!!.toLong(), chapterCid.orEmpty(), chapterCount, "viewer", null
        )
        // finish only schedules the close, so the lines below still run and use the saved activity
        // reference.
        finish()
        val activity = this.activity
        RoomHelper.initializeDownloadUser(activity)
        val baseParameter = RetrofitRequester.getBaseParameter(activity)
        // The detail request carries category 0 and the book code as text; for example, bookCode
        // "12345" is sent as "12345".
        baseParameter.put("category", "0")
        baseParameter.put("book_code", mInOpenViewerPage.bookCode.toString())
        // Each call builds a new Retrofit client pointed at the configured api_host. The scalars
        // converter delivers the body as a plain string.
        Retrofit.Builder().apply {
            val serverFileHost = ServerConfig.getString("api_host")
            baseUrl(serverFileHost)
            addConverterFactory(ScalarsConverterFactory.create())
        }.build().create(getBookDetailInfoRetrofit::class.java).run {
            // Asynchronous; the result reaches BookDetailCallback together with the activity and
            // the page input.
            getRetrofit(baseParameter).enqueue(BookDetailCallback(activity, mInOpenViewerPage))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this

        // Extras missing from the intent leave the field defaults (null or 0) in place.
        intent.extras?.run {
            if (containsKey("book_code")) {
                bookCode = getString("book_code")
            }
            if (containsKey("book_chapter_cnt")) {
                chapterCount = getInt("book_chapter_cnt")
            }
            if (containsKey("book_cid")) {
                chapterCid = getString("book_cid")
            }
            if (containsKey("book_chapter_contents")) {
                val getBookChapterContents: ItemBookContents? =
                    getParcelable("book_chapter_contents")
            }
            if (containsKey("need_parent_status")) {
                var getNeedParentStatus = getBoolean("need_parent_status")
            }
            if (containsKey("continuing_read_status")) {
                var getContinuingReadStatus: Boolean = getBoolean("continuing_read_status")
            }
            if (containsKey("favorite_continuing_read_status")) {
                var getFavoriteContinuingReadStatus: Boolean =
                    getBoolean("favorite_continuing_read_status")
            }
            if (containsKey("referrer_root")) {
                var getReferrerRoot: String? = getString("referrer_root")
            }
            if (containsKey("book_chapter_favorite_subscribe")) {
                val getBookChapterFavoriteSubscribe: PushMessage? =
                    getParcelable("book_chapter_favorite_subscribe")
            }
            if (containsKey("info_scheme_host")) {
                var getInfoSchemeHost: String? = getString("info_scheme_host")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the chapter-id request repeats each time the activity comes
        // back to the foreground. Its reply arrives in OnNetDataComplete with an id of the shared
        // counter plus 1000000.
        if (AppUtils.hasText(bookCode) && chapterCount > 0) {
            getNetManager().enqueue(
                RequestCounter.INSTANCE.number + 1000000,
                ApiRequests.getBookChapterIds(
                    activity, bookCode!!, chapterCount.toString()
                ), this, true
            )
        } else {
            openViewer()
        }
    }
}
