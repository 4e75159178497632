/*
 * Shows one event's detail page: the event content in a WebView and, unless the server turns
 * comments off, a paged comment list with write, edit, delete, report and block actions. onCreate
 * sets up the base request parameters and the book-choice lists, then fetches the detail. That
 * callback fills the book lists, creates the comment adapter, attaches the scroll listener and
 * requests page 1. Every request shares one mutable parameter map, so keys set by one action stay
 * in it and are sent with later requests. A successful write, edit or delete clears the input and
 * reloads from page 1, and reaching the bottom of the scroll view loads the next page until the
 * computed page count is reached.
 */
package com.belnovex.mobile.view.eventDetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.webkit.WebView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import app.auth2.UserManager
import app.base.BaseActivity
import app.block.BlockDialogs
import app.model.CommentSummary
import app.popup.AppWebViewClient
import app.popup.DialogRegistry
import app.popup.PopupDialog
import app.prefs.PrefsHelper
import app.ui.binding.DetailBaseBinding
import app.util.AppUtils
import com.belnovex.mobile.ActivityCommentReport
import com.belnovex.mobile.R
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.retrofit.model.EventDetailCommentAddResult
import com.belnovex.mobile.retrofit.model.EventDetailCommentResult
import com.belnovex.mobile.retrofit.model.EventDetailResult
import com.belnovex.mobile.retrofit.requester.RetrofitComment
import com.belnovex.mobile.retrofit.requester.RetrofitEvent
import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller
import com.belnovex.mobile.view.eventDetail.adapter.AdapterEventDetailComment

/**
 * Also serves as the callback target for BottomDialogEventDetail: the dialog reports the chosen
 * book index through itemClick.
 */
class ActivityEventDetail : BaseActivity(), BottomDialogEventDetail.IBottomDialogEventDetail {
    companion object {
        const val BUNDLE_KEY_NAME_EVENT_ID = "event_id"
    }

    /**
     * Event id read from the launching intent. Write and report requests dereference it with !!,
     * so they throw if the activity started without it.
     */
    var eventID: String? = null
    var contents:String? = null
    var isLogin: Boolean = false

    /**
     * Selected index into spinnerBookTitle and spinnerBookCode. Index 0 is the placeholder entry
     * added in onCreate.
     */
    var itemSpinner:Int = 0

    private var mAdapterEventDetailComment: AdapterEventDetailComment? = null

    private var mItemApi: RetrofitRequester? = null
    private var mWebViewClient: AppWebViewClient? = null
    private val retrofitEvent = RetrofitEvent()
    private val retrofitComment = RetrofitComment()

    /**
     * Reassigned to this in onCreate. Used for dialogs, toasts, the adapter and the WebView
     * debug-flag check.
     */
    var mContext: Context = this

    /**
     * Paging state. The current page is taken from each comment response, and the total is derived
     * there from total_cnt and offset. A current page of 0 stops the scroll listener from
     * requesting more pages.
     */
    private var mScrCurrentPage = 0
    private var mScrTotalPage = 0
    /**
     * Request parameters shared by every call in this class. onCreate replaces this map with
     * RetrofitRequester.getBaseParameter, and each action then adds its own keys to it.
     */
    var requestEventComment: MutableMap<String, String> = HashMap()
    var nPageIncrease = 1

    /**
     * Parallel lists: the title at index i belongs to the code at index i. Index 0 holds the
     * placeholder title and an empty code.
     */
    var spinnerBookTitle = ArrayList<String>()
    var spinnerBookCode = ArrayList<String>()

    /**
     * Idx returned by the server for the event, or "0" when it is absent. It is passed to the
     * comment adapter.
     */
    var mEventId: String = ""

    /**
     * Runs after a successful write, edit or delete. It empties the input box and reloads page 1,
     * which replaces the adapter's list instead of appending to it.
     */
    private fun commendInit() {
        binding.etextCommentContents.setText("")
        getEventCommentList(1)
    }

    /**
     * Throws IndexOutOfBoundsException if the index is outside spinnerBookCode. Index 0 returns
     * the placeholder's empty code.
     */
    private fun getEventBookCode(integer: Int):String{
        return spinnerBookCode.get(integer)
    }

    /**
     * Sets the "page" key on the shared map and fetches that page. A null page, total_cnt or
     * offset in the response throws at the !! calls. A null comments list leaves the adapter and
     * the notice untouched.
     */
    private fun getEventCommentList(i: Int) {
        requestEventComment.put("page", i.toString())
        retrofitEvent.getEventComment(requestEventComment, object : RetrofitDataListener<EventDetailCommentResult> {

            override fun onSuccess(data: EventDetailCommentResult) {
                val page = data.page
                val offset = data.offset
                val totalCnt = data.total_cnt
                val comments = data.comments

                mScrCurrentPage = page!!
                // Rounds up so a partial last page still counts. For example, total_cnt 23 with
                // offset 10 gives ceil(2.3) = 3 pages.
                mScrTotalPage = Math.ceil(totalCnt!!.toDouble() / offset!!).toInt()
                if (comments != null) {
                    if (!comments.isEmpty()) {
                        binding.llayoutCriticismCommentContentsNotice.visibility = View.GONE
                        val list: MutableList<CommentSummary> = ArrayList()
                        for (comment in comments) {
                            val item = CommentSummary()
                            item.commentId = comment.comment_id
                            item.comment = comment.comment
                            item.created = comment.created
                            comment.is_comment
                            item.memberId = comment.member_id
                            item.memberName = comment.member_name
                            item.profile = comment.profile
                            comment.wdate
                            item.isBlockedComment = comment.is_blocked_comment
                            comment.is_comment
                            item.reserved = comment.book_title
                            list.add(item)
                        }

                        // A response for page 1 or lower replaces the list. Later pages append to
                        // what is already shown.
                        if (mScrCurrentPage <= 1) {
                            mAdapterEventDetailComment?.setData(list)
                        } else {
                            mAdapterEventDetailComment?.addData(list)
                        }
                    } else {
                        mAdapterEventDetailComment?.setData(ArrayList())
                        binding.llayoutCriticismCommentContentsNotice.visibility = View.VISIBLE
                        binding.tviewCommentContentsNotice.text = "댓글을 남겨주세요."
                    }
                }
            }
        })
    }

    /**
     * Adds the category and event_id keys to the shared map, and they stay there for later comment
     * requests. The response holds the HTML body, the comment switch and the selectable books.
     */
    private fun getEventDetailData(s: String) {
        requestEventComment.put("category", "0")
        requestEventComment.put("event_id", s)
        retrofitEvent.getEventDetail(requestEventComment, object : RetrofitDataListener<EventDetailResult>{

            override fun onSuccess(data: EventDetailResult) {


                val content = data.event?.content
                val iscomment = data.event?.iscomment
                val comment_book_code = data.event?.comment_book_code
                val id = data.event?.idx ?: "0"

                mEventId = id

                // Appends after the placeholder entry, keeping the two lists index-aligned. A null
                // book_title or book_code throws at the !! calls.
                comment_book_code?.let {
                    for (items in it){
                        val title = items.book_title
                        val code = items.book_code
                        spinnerBookTitle.add(title!!)
                        spinnerBookCode.add(code!!)
                    }
                }

                // Any value other than "n", including null, turns on the comment list and its
                // paging. Only "y" also hides binding.llayoutBookCode.
                if (iscomment != "n") {
                    // Wiring the list only here means that mAdapterEventDetailComment stays null,
                    // and the ?. calls elsewhere do nothing, while comments are off or the detail
                    // has not loaded yet.
                    binding.nViewWrap.setOnScrollChangeListener(mOnScrollListener)
                    val layoutManager = LinearLayoutManagerWithSmoothScroller(mContext)
                    binding.reviewCommentContentsList.layoutManager = layoutManager
                    mAdapterEventDetailComment = AdapterEventDetailComment(mContext, mEventId, ArrayList())
                    binding.reviewCommentContentsList.adapter = mAdapterEventDetailComment
                    binding.reviewCommentContentsList.setNestedScrollingEnabled(false)
                    binding.llayoutCommentWriteBox.visibility = View.VISIBLE
                    getEventCommentList(nPageIncrease)
                }else{
                    binding.llayoutComment.visibility = View.GONE
                }

                if (iscomment == "y"){
                    binding.llayoutBookCode.visibility = View.GONE
                }

                //웹뷰
                WebView.setWebContentsDebuggingEnabled((mContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                val mSettings = binding.wviewContents.settings
                mSettings.loadWithOverviewMode = true
                // An initial scale of 200 percent is combined with overview mode and a wide
                // viewport before the content is loaded.
                binding.wviewContents.setInitialScale(200)
                mSettings.useWideViewPort = true
                AppUtils.loadContentIntoWebView(binding.wviewContents, content)
                WebView.setWebContentsDebuggingEnabled((mContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            }
        })
    }

    /**
     * Sends whatever comment_id and comment sendCommentEdit last put in the shared map. Only
     * status 1 triggers the reload and the toast; any other result shows nothing.
     */
    private fun putEventDetailCommentEdit() {
        retrofitEvent.putEventDetailCommentEdit(requestEventComment, object : RetrofitDataListener<BaseResponse>{
            override fun onSuccess(data: BaseResponse) {
                val status = data.status
                if (status != null && status == 1) {
                    commendInit()
                    Toast.makeText(mContext, "수정되었습니다.", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Blank input shows a dialog and sends nothing. Otherwise the request carries the event id,
     * the text and the code of the selected book. With the placeholder still selected, that code
     * is the empty string.
     */
    fun sendCommentWrite() {
        if (AppUtils.isEmpty2(binding.etextCommentContents.text.toString())) {
            DialogRegistry.INSTANCE.showTagged(
                mContext, "",
                resources.getString(R.string.comment_write_box_blank),
                { v -> (v.tag as PopupDialog).dismiss() },
            )
            return
        }

        requestEventComment.put("event_id", eventID!!)
        requestEventComment.put("comment", binding.etextCommentContents.text.toString())
        requestEventComment.put("book_code", getEventBookCode(itemSpinner))

        retrofitEvent.postEventComment(requestEventComment, object : RetrofitDataListener<EventDetailCommentAddResult>{
            override fun onSuccess(data: EventDetailCommentAddResult) {
                commendInit()
                Toast.makeText(mContext, "등록되었습니다.", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * The book chooser opens a bottom dialog listing spinnerBookTitle. The user's pick comes back
     * through itemClick.
     */
    private fun setLayout() {
        binding.llayoutBookChoose.setOnClickListener {
            BottomDialogEventDetail(this, spinnerBookTitle).show(supportFragmentManager, null)
        }
        AppUtils.setupWebView(mContext, binding.wviewContents, null)
        binding.wviewContents.setLayerType(View.LAYER_TYPE_NONE, null)

        mWebViewClient = AppWebViewClient(mContext)
        // The client is configured before it is attached to the WebView, so the flags are in place
        // for the first load in getEventDetailData.
        mWebViewClient!!.clearHistoryPending = true
        mWebViewClient!!.loadingEnabled = true
        binding.wviewContents.webViewClient = mWebViewClient!!

        binding.tviewCommentCommit.setOnClickListener { sendCommentWrite() }
    }

    /**
     * The delete request is sent only from the confirm button, after the dialog is dismissed. The
     * comment id is put into the shared map at that moment, and a null id throws there.
     */
    fun confirmCommentDelete(s: String?) {
        DialogRegistry.INSTANCE.showConfirm(mContext,
            "",resources.getString(R.string.comment_contents_delete),
            { v ->
                (v.tag as PopupDialog).dismiss()
                requestEventComment.put("comment_id", s!!)
                retrofitEvent.putEventCommentDelete(requestEventComment, object : RetrofitDataListener<BaseResponse> {
                    override fun onSuccess(data: BaseResponse) {
                        val status = data.status
                        if (status != null && status == 1) {
                            commendInit()
                            Toast.makeText(mContext, "삭제되었습니다", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            },
            { v -> (v.tag as PopupDialog).dismiss() })
    }

    /**
     * Asks the server whether this comment may be reported. The ActivityCommentReport screen opens
     * only when the status is 1. The report keys stay in the shared map afterwards.
     */
    fun getReportCheck(itemComment: CommentSummary, reportTarget: ActivityCommentReport.ReportTarget) {
        requestEventComment.put("report_type", "event")
        requestEventComment.put("comment_idx", itemComment.commentId)
        requestEventComment.put("report_idx", eventID!!)
        requestEventComment.put("penalty_id", itemComment.memberId)
        requestEventComment.put("penalty_name", itemComment.memberName)

        retrofitComment.getCommentReportCheck(requestEventComment, object : RetrofitDataListener<BaseResponse> {
            override fun onSuccess(data: BaseResponse) {
                if (data.status != null && data.status == 1) {
                    val intent = Intent(mContext, ActivityCommentReport::class.java)
                    intent.putExtra("board_id", eventID)
                    intent.putExtra("board", "event")
                    intent.putExtra("comment_idx", itemComment.commentId)
                    intent.putExtra("penalty_id", itemComment.memberId)
                    intent.putExtra("penalty_name", itemComment.memberName)
                    intent.putExtra("contents", itemComment.comment)
                    intent.putExtra("criticism", true)
                    intent.putExtra("report_type", ActivityCommentReport.ReportType2.EVENT_DETAIL)
                    intent.putExtra("report_target", reportTarget)
                    mContext.startActivity(intent)
                    (mContext as Activity).overridePendingTransition(0, 0)
                }
            }
        })
    }

    /**
     * Index 0 is the placeholder, so it gets a grey background and 12sp text. Any real book gets a
     * near-white background and 14sp text. An index outside spinnerBookTitle throws.
     */
    override fun itemClick(itemSpinner: Int) {
        this.itemSpinner = itemSpinner
        binding.tviewBookChoose.text = spinnerBookTitle.get(itemSpinner)
        if (itemSpinner == 0){
            binding.llayoutBookChoose.setBackgroundColor(Color.parseColor("#EFEFEF"))
            binding.tviewBookChoose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }else{
            binding.llayoutBookChoose.setBackgroundColor(Color.parseColor("#FDFDFD"))
            binding.tviewBookChoose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
    }

    /**
     * -1 means there is no position to scroll to, and is ignored.
     */
    fun movePosition(i: Int) {
        if (i != -1) {
            binding.reviewCommentContentsList.smoothScrollToPosition(i)
        }
    }

    private val mOnScrollListener =
        NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                // With nPageIncrease at 1, current 2 and total 3 pass (3 >= 3) and load page 3.
                // After that, 3 >= 4 fails. The counter is raised before the request returns, and
                // the next response overwrites it with the server's page value.
                if (mScrTotalPage >= mScrCurrentPage + nPageIncrease && mScrCurrentPage > 0) {
                    mScrCurrentPage++
                    getEventCommentList(mScrCurrentPage)
                }
            }
        }

    /**
     * Assigned in onCreate before any network call is made, so the callbacks can use it.
     */
    lateinit var binding: DetailBaseBinding;

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_eventdetail)
        setContentView(binding.root)

        mContext = this

        // This map must be in place before getEventDetailData, because every request reads from
        // it.
        requestEventComment = RetrofitRequester.getBaseParameter(this)

        // Seeds the placeholder at index 0, before the detail response appends the real books.
        spinnerBookTitle.add(":: 작품 선택 ::")
        spinnerBookCode.add("")

        // Login state at creation. onResume compares it with the current token state to detect a
        // login made while the user was away.
        isLogin = UserManager.hasValidToken(mContext)

        val extras = intent.extras
        // Extras without an event_id skip the detail load and leave the page empty. No extras at
        // all shows an error dialog that finishes the activity when dismissed.
        if (extras != null) {
            if (extras.containsKey(BUNDLE_KEY_NAME_EVENT_ID)) {
                eventID = extras.getString("event_id")
                getEventDetailData(eventID!!)
            }
            if (extras.containsKey("info_scheme_host")) {
                AppUtils.hasText(extras.getString("info_scheme_host"))
            }
        } else {
            DialogRegistry.INSTANCE.showTagged(
                mContext, "",resources.getString(R.string.intent_error_value),
                { v ->
                    (v.tag as PopupDialog).dismiss()
                    finish()
                },
            )
        }

        setTitle(resources.getString(R.string.eventlist_title_act))
        setLayout()

        setToken(true)
    }

    /**
     * The token key is refreshed on every resume. If the user has logged in since the last check,
     * paging is reset and page 1 reloads from the top, and then isLogin is updated so the reset
     * happens only once per login.
     */
    override fun onResume() {
        super.onResume()
        AppUtils.reloadWebViewIfNeeded(mContext, binding.wviewContents)
        requestEventComment.put("token", PrefsHelper.getString(mContext, "str_user_token"))
        if (mAdapterEventDetailComment != null) mAdapterEventDetailComment!!.notifyDataSetChanged()
        if (!isLogin && UserManager.hasValidToken(mContext)) {
            binding.nViewWrap.scrollTo(0, 0)
            mScrTotalPage = 0
            mScrCurrentPage = 0
            nPageIncrease = 1
            getEventCommentList(nPageIncrease)
            isLogin = UserManager.hasValidToken(mContext)
        }
    }

    /**
     * Blank text shows a dialog and returns before the map is touched. Otherwise the id and the
     * text are put into the shared map, and a null id throws at the !! call.
     */
    fun sendCommentEdit(commentId: String?, comment: String?) {
        if (AppUtils.isEmpty2(comment)) {
            DialogRegistry.INSTANCE.showTagged(mContext,"",resources.getString(R.string.comment_write_box_blank),
                { v -> (v.tag as PopupDialog).dismiss() })
            return
        }
        requestEventComment.put("comment_id", commentId!!)
        requestEventComment.put("comment", comment!!)

        putEventDetailCommentEdit()
    }

    /**
     * Both branches open a confirmation dialog. When the dialog completes, the adapter's
     * replaceBlockData is called for that member.
     */
    fun sendCommentUserBlock(block: Boolean, member_id: String, member_name: String) {
        if (block) {
            BlockDialogs.showBlockMemberDialog(mContext, member_id, member_name) {
                mAdapterEventDetailComment?.replaceBlockData(member_id)
            }
        } else {
            BlockDialogs.showUnblockMemberDialog(mContext, member_id, member_name,
                { mAdapterEventDetailComment?.replaceBlockData(member_id) }, false)
        }
    }

    /**
     * Passes results through to the WebView's file chooser and storage-permission handlers, so
     * that chooser and permission requests started from the page receive their answers.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        binding.wviewContents.onFileChooserResult(requestCode,resultCode,data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        binding.wviewContents.onStoragePermissionResult(requestCode,grantResults)
    }
}
