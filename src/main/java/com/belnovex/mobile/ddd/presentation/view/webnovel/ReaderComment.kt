/*
 * Shows the comment list for the reader's current episode as a fragment that closes itself by
 * removing itself from the parent fragment manager. onCreateView binds the views by hand, takes
 * two activity-scoped view models and requests the current page; onViewCreated then runs setView,
 * which attaches observers and listeners. Paging is driven by scrolling to the bottom, with
 * pendingCommentCount guarding against repeat requests and every new list clearing it.
 * Pull-to-refresh and onDestroyView both return paging to page 1. The companion functions handle
 * submit and close, receiving the fragment and its binding as arguments.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.auth2.UserManager
import app.ui.binding.CommentBinding
import app.prefs.PrefsHelper
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.AutoScrollState
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderCommentListAdapter
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import com.belnovex.mobile.ddd.presentation.util.isDarkMode
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReaderComment

class ReaderComment : Fragment() {
    /**
     * Assigned in onCreateView, so onDestroy checks isInitialized before reading it in case no
     * view was ever created.
     */
    lateinit var jvmReader : JVMReader
    private lateinit var binding : CommentBinding
    private lateinit var jvmReaderComment : JVMReaderComment
    // Comment count at the time the next page was last requested. -1 means no request is pending.
    private var pendingCommentCount = -1

    /**
     * The callback uses this fragment as its lifecycle owner, so it only handles back presses
     * while the fragment is started and is dropped when the fragment is destroyed. It plays the
     * same slide-out removal as onCloseClick.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.let {
            it.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    parentFragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.show_from_right_400, R.anim.hide_to_right_400)
                        .remove(this@ReaderComment)
                        .commit()
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_viewer_commentlist, container, false)
        // 필수 뷰가 없으면 해당 ID 이름으로 예외를 던진다
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // The top container and the left menu icon are only checked for presence; CommentBinding
        // does not keep them.
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.comment_container_top)
            ?: missing(R.id.comment_container_top)
        // Assumes the inflated root is a LinearLayout; any other root type throws
        // ClassCastException here.
        val rootLayout = view as LinearLayout
        val etextCommentContents = ViewBindings.findChildViewById<EditText>(view, R.id.etext_comment_contents)
            ?: missing(R.id.etext_comment_contents)
        val infoImg = ViewBindings.findChildViewById<ImageView>(view, R.id.info_img)
            ?: missing(R.id.info_img)
        ViewBindings.findChildViewById<ImageView>(view, R.id.iview_top_menu_left)
            ?: missing(R.id.iview_top_menu_left)
        val llayoutCommentContentsNotice = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayout_comment_contents_notice)
            ?: missing(R.id.llayout_comment_contents_notice)
        val llayoutCommentTopMenuBack = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayout_comment_top_menu_back)
            ?: missing(R.id.llayout_comment_top_menu_back)
        val llayoutCommentWriteBox = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayout_comment_write_box)
            ?: missing(R.id.llayout_comment_write_box)
        val reviewCommentContentsList = ViewBindings.findChildViewById<RecyclerView>(view, R.id.review_comment_contents_list)
            ?: missing(R.id.review_comment_contents_list)
        val srlayoutCommentRefresh = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.srlayout_comment_refresh)
            ?: missing(R.id.srlayout_comment_refresh)
        val tviewCommentCommit = ViewBindings.findChildViewById<TextView>(view, R.id.tview_comment_commit)
            ?: missing(R.id.tview_comment_commit)
        val tviewCommentContentsNotice = ViewBindings.findChildViewById<TextView>(view, R.id.tview_comment_contents_notice)
            ?: missing(R.id.tview_comment_contents_notice)
        val tviewCommentTopMenuCount = ViewBindings.findChildViewById<TextView>(view, R.id.tview_comment_top_menu_count)
            ?: missing(R.id.tview_comment_top_menu_count)
        val tviewCommentTopMenuTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tview_comment_top_menu_title)
            ?: missing(R.id.tview_comment_top_menu_title)

        binding = CommentBinding(
            rootLayout,
            etextCommentContents,
            infoImg,
            llayoutCommentContentsNotice,
            llayoutCommentTopMenuBack,
            llayoutCommentWriteBox,
            reviewCommentContentsList,
            srlayoutCommentRefresh,
            tviewCommentCommit,
            tviewCommentContentsNotice,
            tviewCommentTopMenuCount,
            tviewCommentTopMenuTitle
        )
        // Both view models come from the activity's provider, so they are shared with the reader
        // screen and outlive this fragment. That is why currentPage persists between openings and
        // is reset in onDestroyView.
        jvmReader = ViewModelProvider(requireActivity()).get(JVMReader::class.java)
        jvmReaderComment = ViewModelProvider(requireActivity()).get(JVMReaderComment::class.java)
        // Requested before setView attaches the observers; LiveData hands the latest value to an
        // observer when it starts, so a result that arrives early is not lost.
        jvmReaderComment.getComments(jvmReaderComment.currentPage)

        return binding.rootView
    }

    /**
     * Auto-scroll is restarted only if it is paused; any other state is left unchanged.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::jvmReader.isInitialized) {
            if(jvmReader.autoScrollStateLiveData.value == AutoScrollState.PAUSE){
                jvmReader.startAutoScroll()
            }
        }
    }

    private fun setView() {
        // May be null when the fragment has no activity; the companion handlers only call it
        // through safe calls.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        binding.tviewCommentTopMenuCount.visibility = View.VISIBLE
        binding.tviewCommentTopMenuTitle.text = jvmReader.sortno.toString() + "화 댓글"

        // Mirrors totalCnt into the header and into commentsCnt, with "0" as the fallback when
        // there is no list yet. For example, a totalCnt of "12" shows "(12)".
        jvmReader.jeCommentList.observe(viewLifecycleOwner, androidx.lifecycle.Observer{
            binding.tviewCommentTopMenuCount.text = "(" + (jvmReader.jeCommentList.value?.totalCnt ?: "0") + ")"
            jvmReader.commentsCnt.value = (jvmReader.jeCommentList.value?.totalCnt ?: "0")
        })

        binding.reviewCommentContentsList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The two lambdas let the adapter hide and then restore the write box, for example while a
        // row is being edited or answered.
        val adapter = ReaderCommentListAdapter(activity,parentFragmentManager, jvmReader, jvmReaderComment, { binding.llayoutCommentWriteBox.visibility = View.GONE}, { binding.llayoutCommentWriteBox.visibility = View.VISIBLE })
        binding.reviewCommentContentsList.adapter = adapter
        binding.reviewCommentContentsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // 목록 끝에 닿았고 남은 댓글이 있으면 다음 페이지를 불러온다
                if(!recyclerView.canScrollVertically(1)){
                    // Worked example: totalCnt "45" with 20 loaded leaves 25. The first bottom
                    // event stores 20 and asks for page 2. Later scroll events at the bottom still
                    // see 20 loaded, which equals pendingCommentCount, so they are skipped until a
                    // new list arrives. A non-numeric totalCnt becomes 0, which stops paging.
                    val totalCnt = jvmReader.jeCommentList.value?.totalCnt?.toIntOrNull() ?: 0
                    val loadedCnt = jvmReader.jeCommentList.value?.comments?.size ?: 0
                    val remainCnt = totalCnt - loadedCnt

                    if(remainCnt > 0 && loadedCnt != pendingCommentCount){
                        pendingCommentCount = loadedCnt
                        // The page number is advanced before the request, so currentPage always
                        // holds the last page that was asked for.
                        jvmReaderComment.currentPage += 1
                        jvmReaderComment.getComments(jvmReaderComment.currentPage,true)
                    }
                }
            }
        })
        // Restarts paging from page 1 and clears any pending guard. The spinner is hidden right
        // away and does not wait for the reload.
        binding.srlayoutCommentRefresh.setOnRefreshListener {
            jvmReaderComment.currentPage = 1
            pendingCommentCount = -1
            jvmReaderComment.getComments(jvmReaderComment.currentPage)
            binding.srlayoutCommentRefresh.setRefreshing(false)
        }

        // When the list is empty, the notice is shown and the adapter is given the empty list.
        jvmReader.jeCommentList.observe(viewLifecycleOwner, androidx.lifecycle.Observer { jeComment ->
            // Any new list (a page, a refresh or the reload after a write) ends the pending request.
            pendingCommentCount = -1
            // Both branches pass the list to the adapter, so an empty result also clears rows
            // shown earlier.
            if (jeComment.comments.isEmpty()){
                binding.llayoutCommentContentsNotice.visibility = View.VISIBLE
                binding.tviewCommentContentsNotice.text = "읽으신 작품에 대한 댓글을 남겨주세요."
                adapter.setCommentList(jeComment.comments)
            }else {
                binding.llayoutCommentContentsNotice.visibility = View.GONE
                adapter.setCommentList(jeComment.comments)
            }
        })

        // 댓글 등록 버튼 클릭 리스너
        binding.tviewCommentCommit.setOnClickListener { view ->
            onCommentSubmitClick(imm, binding, this, view)
        }
        // 상단 뒤로가기 버튼 클릭 리스너
        binding.llayoutCommentTopMenuBack.setOnClickListener { view ->
            onCloseClick(imm, binding, this, view)
        }

        // Uses the day icon when the activity is null.
        val currentActivity = activity
        if(currentActivity != null && currentActivity.isDarkMode()){
            binding.infoImg.setImageResource(R.drawable.ddd_ic_info_circle_night)
        } else {
            binding.infoImg.setImageResource(R.drawable.ddd_ic_info_circle)
        }
    }

    /**
     * The view model outlives the view, so the page is reset here. The next onCreateView then
     * reloads from page 1 instead of from the last page scrolled to.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        pendingCommentCount = -1
        if (::jvmReaderComment.isInitialized) {
            jvmReaderComment.currentPage = 1
        }
    }

    /**
     * setView needs the binding and view models from onCreateView, and it needs
     * viewLifecycleOwner, which exists only from this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setView()
    }

    companion object {
        /**
         * The checks run in order: valid token, hidden keyboard, non-null context, member-verify
         * flag, then non-blank text. A missing token opens the login dialog, and an unverified
         * user gets the verify dialog with a return page for comments. Only if every check passes
         * is the comment sent.
         */
        fun onCommentSubmitClick(
            imm: InputMethodManager?,
            binding: CommentBinding,
            rc: ReaderComment,
            view: View
        ) {
            if (UserManager.hasValidToken(rc.activity)) {
                imm?.hideSoftInputFromWindow(binding.etextCommentContents.windowToken, 0)
                if (rc.context != null) {
                    // The flag is upper-cased first, so both "y" and "Y" count as verified.
                    if(PrefsHelper.getString(rc.context,"str_user_is_member_verify").uppercase() == "Y") {
                        val sb = binding.etextCommentContents.text.toString()
                        if(sb.isBlank()) {
                            BelnovexToast.showToast(rc.context, "댓글을 작성 후 등록해주세요")
                        }else {
                            // The field is cleared and the toast shown only inside the completion
                            // callback, so the typed text stays in place until registerComment
                            // calls back.
                            rc.jvmReaderComment.registerComment(sb){
                                binding.etextCommentContents.setText("")
                                BelnovexToast.showToast(rc.context, "댓글을 등록하였습니다.")
                            }
                        }
                    }else {
                        BelnovexAlertDialog.verifyDialog(
                            rc.context,
                            returnPage = rc.jvmReader.getReturnPage("comments", true)
                        )
                    }
                }
            }else {
                BelnovexAlertDialog.loginDialog(
                    rc.activity,
                    rc.jvmReader,
                    rc.jvmReader.getReturnPage()
                )
            }
        }

        /**
         * Hides the keyboard, then removes the fragment with the same animations the back-press
         * callback uses.
         */
        fun onCloseClick(
            imm: InputMethodManager?,
            binding: CommentBinding,
            rc: ReaderComment,
            v: View
        ) {
            imm?.hideSoftInputFromWindow(binding.llayoutCommentTopMenuBack.windowToken, 0)
            rc.parentFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.show_from_right_400, R.anim.hide_to_right_400)
                .remove(rc)
                .commit()
        }
    }
}
