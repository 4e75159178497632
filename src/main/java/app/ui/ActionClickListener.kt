/*
 * Dispatches one click to one of nine actions chosen by mode, reading obj1 and obj2 as whatever
 * types that mode expects. Modes 1 to 6 only pass the pair and the clicked view on to static
 * handlers. Mode 0 toggles the reader's blue-light filter, mode 7 opens a deep link taken from a
 * notice's JSON, and every other mode deletes a post comment over the network. The casts are not
 * checked against mode, so the creator must pass matching objects or the click throws
 * ClassCastException.
 */
package app.ui

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import app.auth2.UserManager
import app.booklist2.BookDetailNoticeFragment
import app.post.ApiCallback
import app.databinding.EbookSettingBinding
import app.deeplink.DeepLink
import app.deeplink.DeepLinkType
import app.net.HttpRequest
import app.popup.PopupDialog
import app.prefs.ApiRequests
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.ui.binding.BookPurchaseBinding
import app.ui.binding.CommentReportHandler
import app.ui.binding.CommentUserReportHandler
import app.util.RequestCounter
import com.gallelio.ui.activity.FolioActivity
import com.belnovex.mobile.bookdetail.BookDetailModel
import com.belnovex.mobile.bookdetail.BottomBookPurchase
import com.belnovex.mobile.ddd.domain.entity.JEBook
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderCommentReport
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderCommentUserReport
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderLeftMenu
import com.belnovex.mobile.view.contentboard.ActivityPostDetail
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef
import org.json.JSONException
import org.json.JSONObject

/**
 * mode is fixed at construction, so each listener instance always performs the same action with
 * the same two objects.
 */
class ActionClickListener(
    private val mode: Int,
    private val obj1: Any?,
    private val obj2: Any?
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val binding = obj1 as EbookSettingBinding
                val dialog = obj2 as EbookSettingsDialog

                Log.e("FolioActivity", "setOnClickListener : btnBlueFilter")
                binding.iviewBlueFilter.let {
                    // The view's selection state doubles as the filter flag: a click on an
                    // unselected view selects it and sets screenFilter to 1, and the next click
                    // clears it and sets 0.
                    it.isSelected = !it.isSelected

                    // activity!! throws if the dialog is no longer attached, and the host activity
                    // must be a FolioActivity.
                    if (it.isSelected) dialog.activity!!.run { (this as FolioActivity).config.screenFilter = 1 }
                    else dialog.activity!!.run { (this as FolioActivity).config.screenFilter = 0 }

                }
                (dialog.activity as FolioActivity).config
            }
            1 -> {
                BookDetailModel.onNobleTicketShopClick(
                    obj1 as Context,
                    obj2 as ObjectRef<*>,
                    view
                )
            }
            2 -> {
                // the max slider's plus button runs its own click handler
                (obj2 as BookPurchaseBinding).rBtnPlus.callOnClick()
            }
            3 -> {
                BelnovexAlertDialog.onFirstButtonClick(
                    obj1 as BooleanRef,
                    obj2 as (() -> Unit)?,
                    view
                )
            }
            4 -> {
                ReaderCommentReport.onReportButtonClick4(
                    obj1 as ReaderCommentReport,
                    obj2 as CommentReportHandler,
                    view
                )
            }
            5 -> {
                ReaderCommentUserReport.onReportEditClick(
                    obj1 as ReaderCommentUserReport,
                    obj2 as CommentUserReportHandler,
                    view
                )
            }
            6 -> {
                ReaderLeftMenu.openBookDetailFromCover(
                    obj1 as ReaderLeftMenu,
                    obj2 as JEBook,
                    view
                )
            }
            7 -> {
                val fragment = obj1 as BookDetailNoticeFragment
                val eventJson = obj2 as JSONObject

                // A missing event_link raises JSONException, which is printed and turned into a
                // null link, so nothing opens.
                val deepLink: DeepLink? = try {
                    DeepLink(fragment.activity, Uri.parse(eventJson.getString("event_link")))
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }
                // Both a parse failure and a link that DeepLink reports as invalid end the click
                // here without any message.
                if (deepLink != null && deepLink.isValid) {
                    try {
                        // The link type must exactly equal an enum constant name; activity!!
                        // throws if the DeepLink holds no activity.
                        DeepLinkType.valueOf(deepLink.type).open(deepLink.activity!!, deepLink.link, false)
                    } catch (e: IllegalArgumentException) {
                        // 알 수 없는 링크 유형은 무시
                    }
                }
            }
            else -> {
                // Any mode outside 0 to 7 lands here, so obj1 must be the post detail screen and
                // obj2 the comment id string.
                val detail = obj1 as ActivityPostDetail
                val commentId = obj2 as String

                (view.tag as PopupDialog).dismiss()
                // The popup has already been dismissed above, through the clicked view's tag,
                // which must be a PopupDialog; this happens before anything is sent.
                val postActivity = detail.activity
                val request = HttpRequest()
                request.method = "POST"
                request.setUrl(ServerConfig.getValue("api_host") + ServerConfig.getValue("api_post_comment_delete"))
                request.addAllParams(ApiRequests.buildCommonPairs(postActivity))
                // The token is added only for a valid login; otherwise the request carries just
                // the common pairs and comment_id.
                if (UserManager.hasValidToken(postActivity)) {
                    request.addParam("token", PrefsHelper.getString(postActivity, "str_user_token"))
                }
                request.addParam("comment_id", commentId)
                // The request id is the current counter value offset by 4000000, so a counter of
                // 12 yields 4000012.
                val requestId = RequestCounter.INSTANCE.number + 4000000
                val callback = ApiCallback(detail, 1)
                detail.netManager.enqueue(requestId, request, callback, true)
            }
        }
    }
}
