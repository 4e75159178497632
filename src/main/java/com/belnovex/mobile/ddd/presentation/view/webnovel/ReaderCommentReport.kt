/*
 * Shows a full-screen form for reporting a reader comment. onCreateView builds the view binding by
 * hand, and setView then fills the writer and content fields from the "contentReport" string array
 * argument and wires every control to the handlers in the companion object. Radio clicks and edits
 * of reportDetail both write into the shared selectedReport field. onReportSubmitClick validates
 * that field and, after confirmation, sends it with the argument values through
 * jvmReaderComment.reportComment. A global layout listener hides the submit box while the soft
 * keyboard is open, and back press, the cancel button or a successful report removes the fragment
 * through parentFragmentManager.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReaderComment
import app.ui.binding.CommentReportHandler
import app.ui.binding.TopMenuRightSubBinding

class ReaderCommentReport: Fragment() {
    /**
     * Assigned in onCreateView; every handler reads views through it, so none of them may run
     * before the view is created.
     */
    private lateinit var binding : CommentReportHandler
    /**
     * Reason text sent with the report: radios 1 to 4 set a fixed phrase, while radio 5 and every
     * edit of reportDetail copy the typed text. An empty value with radio 5 checked blocks
     * submission.
     */
    var selectedReport : String = ""
    /**
     * Scoped to the activity in onCreateView, so every fragment of the same activity that asks for
     * JVMReaderComment gets this same instance.
     */
    lateinit var jvmReaderComment : JVMReaderComment

    /**
     * Shows the keyboard for reportDetail only when option is 1; any other value, including the
     * default 0, hides it using the field's window token. Both calls are skipped when there is no
     * activity or the service cast yields null.
     */
    private fun keyBoardOption(option : Int = 0) {
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if(option == 1) inputMethodManager?.showSoftInput(binding.reportDetail, 0)
        else inputMethodManager?.hideSoftInputFromWindow(binding.reportDetail.windowToken, 0)
    }


    private fun setView() {
        // The array is read by index as name, comment text, member id and comment id, so it needs
        // at least four entries; only a missing array or argument bundle falls back to the
        // placeholder strings.
        val receivedArguments = arguments?.getStringArray("contentReport")

        val memberName = receivedArguments?.get(0)?:"닉네임"
        val content = receivedArguments?.get(1)?:"댓글 내용"
        val memberId = receivedArguments?.get(2)?:"아이디"
        val commentId = receivedArguments?.get(3)?:"댓글 아이디"

        binding.apply {
            writer.text = memberName
            subject.text = content

            // Each radio passes itself as the view, so onClickReport picks the reason by that
            // view's id.
            radio1.setOnClickListener { onReportButtonClick1(this@ReaderCommentReport, binding, it) }
            radio2.setOnClickListener { onReportButtonClick2(this@ReaderCommentReport, binding, it) }
            radio3.setOnClickListener { onReportButtonClick3(this@ReaderCommentReport, binding, it) }
            radio4.setOnClickListener { onReportButtonClick4(this@ReaderCommentReport, binding, it) }
            radio5.setOnClickListener { onEditFocusReportClick(this@ReaderCommentReport, binding, it) }

            //바깥 영역을 터치하면 키보드를 숨기고 포커스 제거
            touchArea.setOnTouchListener { v, event -> onEditTouch(this@ReaderCommentReport, binding, v, event) }

            submitButton.setOnClickListener { onReportSubmitClick(this@ReaderCommentReport, binding, it) }

            //입력한 텍스트를 변수에 저장하는 이벤트 리스너
            val textWatcher = object: TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Runs after every edit, so the typed text replaces whatever reason was set
                    // before, even when the field is emptied.
                    selectedReport = s.toString()
                }

            }
            reportDetail.addTextChangedListener(textWatcher)

            // Gaining focus forces radio 5 on and hides the submit box, which ties focus to the
            // free-text reason even when the field was reached without clicking the radio.
            reportDetail.setOnFocusChangeListener { _, hasFocus ->
                if(hasFocus) {
                    submitBox.visibility = View.GONE
                    radio5.isChecked = true
                    reportDetail.isEnabled = true
                }
                else {
                    // Posted instead of run directly, so it executes after the focus change has
                    // finished; when the fragment's view is already null nothing is posted.
                    view?.post(ObserverRunnable(binding, 2))
                }
            }

            val activityRootView = binding.root
            val viewTreeObserver = activityRootView.viewTreeObserver
            // Fires on every layout pass of the tree, including those caused by the keyboard
            // opening or closing, and each call re-measures the visible frame.
            val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                onKeyboardLayoutChanged(binding, this@ReaderCommentReport)
            }
            viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
            // Removing the layout listener when the root leaves the window stops a detached view
            // from calling back into this fragment; the attach listener then removes itself as
            // well.
            activityRootView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                }

                override fun onViewDetachedFromWindow(v: View) {
                    v.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
                    v.removeOnAttachStateChangeListener(this)
                }
            })

            // Top menu views are looked up by id inside the bound toolbar; the right-side button
            // closes the form the same way back does.
            topMenu.root.findViewById<LinearLayout>(R.id.llayout_top_menu_right_sub_button).setOnClickListener { onCancelClick(this@ReaderCommentReport, it) }

            topMenu.root.findViewById<TextView>(R.id.tview_top_menu_title).visibility = View.VISIBLE
            topMenu.root.findViewById<ImageView>(R.id.iview_top_menu_title).visibility = View.GONE
            topMenu.root.findViewById<TextView>(R.id.tview_top_menu_title).text = "댓글 신고"


        }



    }


    //Fragment가 attach될 때 방법
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is started and is dropped once it is destroyed. Back removes just this
        // fragment rather than leaving the activity.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                // 프래그먼트의 현재 래스트를 pop
                parentFragmentManager.beginTransaction().remove(this@ReaderCommentReport).commit()
            }
        })
    }

    //CreateView는 Attach하고 난 뒤임
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_viewer_comment_report, container, false)

        //필수 뷰가 없으면 해당 ID 이름을 담아 예외 발생
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        // Each lookup searches the inflated tree; a missing id throws at once with its resource
        // name instead of failing later inside setView.
        val subject = ViewBindings.findChildViewById<TextView>(view, R.id.Subject) ?: missingView(R.id.Subject)
        val writer = ViewBindings.findChildViewById<TextView>(view, R.id.Writer) ?: missingView(R.id.Writer)
        val submitButton = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btn_Submit) ?: missingView(R.id.btn_Submit)
        val reportDetail = ViewBindings.findChildViewById<EditText>(view, R.id.etext_ReportDetail) ?: missingView(R.id.etext_ReportDetail)
        val radio1 = ViewBindings.findChildViewById<RadioButton>(view, R.id.rbtn_Report_Radio1) ?: missingView(R.id.rbtn_Report_Radio1)
        val radio2 = ViewBindings.findChildViewById<RadioButton>(view, R.id.rbtn_Report_Radio2) ?: missingView(R.id.rbtn_Report_Radio2)
        val radio3 = ViewBindings.findChildViewById<RadioButton>(view, R.id.rbtn_Report_Radio3) ?: missingView(R.id.rbtn_Report_Radio3)
        val radio4 = ViewBindings.findChildViewById<RadioButton>(view, R.id.rbtn_Report_Radio4) ?: missingView(R.id.rbtn_Report_Radio4)
        val radio5 = ViewBindings.findChildViewById<RadioButton>(view, R.id.rbtn_Report_Radio5) ?: missingView(R.id.rbtn_Report_Radio5)
        val radioGroup = ViewBindings.findChildViewById<RadioGroup>(view, R.id.report_radio_group) ?: missingView(R.id.report_radio_group)
        val submitBox = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.submit_box) ?: missingView(R.id.submit_box)
        val toolbar = ViewBindings.findChildViewById<View>(view, R.id.toolbar) ?: missingView(R.id.toolbar)
        // The toolbar is an included layout bound through its own binding class, so its inner
        // views are reached through topMenu.root.
        val topMenu = TopMenuRightSubBinding.bind(toolbar)
        val touchArea = ViewBindings.findChildViewById<NestedScrollView>(view, R.id.touchArea) ?: missingView(R.id.touchArea)

        // The cast requires the inflated layout's root to be a ConstraintLayout; any other root
        // type throws ClassCastException here.
        binding = CommentReportHandler(
            view as ConstraintLayout,
            subject,
            writer,
            submitButton,
            reportDetail,
            radio1,
            radio2,
            radio3,
            radio4,
            radio5,
            radioGroup,
            submitBox,
            topMenu,
            touchArea
        )
        jvmReaderComment = ViewModelProvider(requireActivity())[JVMReaderComment::class.java]
        return binding.root
    }

    //뷰 형성 이후
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are wired only after the binding exists, because setView reads it throughout.
        setView()
    }
    companion object {
        /**
         * Checks run in order: no radio checked, then radio 5 with empty text, then a confirmation
         * dialog. Example: with radio 2 checked, selectedReport holds its fixed phrase and the
         * flow goes straight to confirmation; radio 5 with nothing typed stops at the second
         * alert.
         */
        fun onReportSubmitClick(report: ReaderCommentReport, binding: CommentReportHandler, v: View?) {
            with(report) {
                // The same reading of the arguments as setView.
                val receivedArguments = arguments?.getStringArray("contentReport")
                val memberName = receivedArguments?.get(0)?:"닉네임"
                val content = receivedArguments?.get(1)?:"댓글 내용"
                val memberId = receivedArguments?.get(2)?:"아이디"
                val commentId = receivedArguments?.get(3)?:"댓글 아이디"
                with(binding) {
                    Log.d("신고내용", selectedReport)
                    when{
                        //신고 라디오 옵션 아무거나 하나는 눌러야함
                        radioGroup.checkedRadioButtonId == -1 -> {
                            BelnovexAlertDialog.showDialog(
                                activity,
                                false,
                                null,
                                "",
                                "신고 사유를 선택해주세요.",
                                secondBtnText = "확인",
                                secondBtnAction = {

                                }
                            )
                        }
                        //기타 탭(라디오 5)눌렀으면 내용이 적혀있어야 함
                        radioGroup.checkedRadioButtonId == R.id.rbtn_Report_Radio5 && selectedReport.isEmpty() -> {
                            BelnovexAlertDialog.showDialog(
                                activity,
                                false,
                                null,
                                "",
                                "신고 사유를 작성해주세요.",
                                secondBtnText = "확인",
                                secondBtnAction = {

                                }
                            )
                        }
                        else -> {
                            Log.d("신고내용확인", selectedReport)
                            BelnovexAlertDialog.showDialog(
                                activity,
                                false,
                                null,
                                "",
                                "신고하시겠습니까?",
                                firstBtnText = "취소",
                                secondBtnText = "신고",
                                firstBtnAction = {

                                },
                                secondBtnAction = {
                                    jvmReaderComment.reportComment(
                                        memberId,
                                        memberName,
                                        content,
                                        selectedReport,
                                        commentId
                                    )
                                    {
                                        Log.d("신고내용전송확인", selectedReport)
                                        parentFragmentManager.beginTransaction().remove(report).commit()
                                        BelnovexToast.showToast(context, "신고되었습니다.")
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }


        /**
         * Maps a radio id to its reason, and ids not listed leave selectedReport unchanged. Radio
         * 5 copies the field's current text, which may be empty.
         */
        private fun onClickReport(report: ReaderCommentReport, binding: CommentReportHandler, view: View) {
            when(view.id){
                R.id.rbtn_Report_Radio1 -> report.selectedReport = "폭력 / 음란성 / 청소년 부적합 내용"
                R.id.rbtn_Report_Radio2 -> report.selectedReport = "타 사이트 홍보 및 가입유도 / 상업성"
                R.id.rbtn_Report_Radio3 -> report.selectedReport = "명예훼손 / 사생활 침해 / 저작권 침해 등"
                R.id.rbtn_Report_Radio4 -> report.selectedReport = "동일 작품 중복 업로드(도배)"
                R.id.rbtn_Report_Radio5 -> report.selectedReport = binding.reportDetail.text.toString()
            }
        }
        /**
         * Radios 1 to 4 share this body: set the fixed reason, then disable reportDetail so typing
         * cannot overwrite that reason through the text watcher.
         */
        private fun onReportButtonClick1(report: ReaderCommentReport,binding : CommentReportHandler, view: View) {
            onClickReport(report, binding, view)
            Log.d("신고", report.selectedReport)
            binding.reportDetail.apply {
                isEnabled = false
            }
        }

        private fun onReportButtonClick2(report: ReaderCommentReport,binding : CommentReportHandler, view: View) {
            onClickReport(report, binding, view)
            Log.d("신고", report.selectedReport)
            binding.reportDetail.apply {
                isEnabled = false
            }
        }

        fun onReportButtonClick3(report: ReaderCommentReport,binding : CommentReportHandler, view: View) {
            onClickReport(report, binding, view)
            Log.d("신고", report.selectedReport)
            binding.reportDetail.apply {
                isEnabled = false
            }
        }

        fun onReportButtonClick4(report: ReaderCommentReport,binding : CommentReportHandler, view: View) {
            onClickReport(report, binding, view)
            Log.d("신고", report.selectedReport)
            binding.reportDetail.apply {
                isEnabled = false
            }
        }

        /**
         * Re-enables the field, focuses it and shows the keyboard; the focus request also triggers
         * the focus listener set up in setView.
         */
        fun onEditFocusReportClick(report: ReaderCommentReport,binding : CommentReportHandler, view: View) {
            onClickReport(report, binding, view)
            Log.d("신고", report.selectedReport)
            binding.reportDetail.apply {
                isEnabled = true
                requestFocus()
            }
            report.keyBoardOption(1)
        }


        /**
         * Example: with a root view 2000 px tall and a visible frame bottom of 1200, keypadHeight
         * is 800, above the 300 threshold, so the box hides. A bottom of 1950 gives 50, and the
         * box is shown again.
         */
        fun onKeyboardLayoutChanged(binding : CommentReportHandler, report: ReaderCommentReport) {
            val r: Rect = Rect()
            val activityRootView = binding.root
            activityRootView.getWindowVisibleDisplayFrame(r)

            val screenHeight = activityRootView.rootView.height;

            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that before.
            val keypadHeight = screenHeight - r.bottom

            if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                //키보드 킬때
                binding.submitBox.visibility = View.GONE
            }
            else {
                //키보드 지울때
                report.view?.post { showSubmitBoxAfterLayout(binding) }
            }

        }

        fun showSubmitBoxAfterLayout(binding : CommentReportHandler) {
            binding.submitBox.visibility = View.VISIBLE
        }

        @JvmStatic
        fun showSubmitBoxOnFocusLost(binding : CommentReportHandler) {
            binding.submitBox.visibility = View.VISIBLE
        }

        /**
         * Runs for every touch event on the scroll view, not just taps, so each move also hides
         * the keyboard and clears the field's focus.
         */
        @JvmStatic
        fun onEditTouch(
            report: ReaderCommentReport,
            binding : CommentReportHandler,
            view: View,
            motionEvent: MotionEvent
        ): Boolean {
            report.keyBoardOption()
            binding.reportDetail.clearFocus()
            // Returning false leaves the touch unconsumed, so the scroll view still handles it for
            // its own scrolling.
            return false
        }

        fun onCancelClick(
            report: ReaderCommentReport,
            view: View?
        ) {
            // The keyboard is hidden before removal, while reportDetail still has a window token
            // to hide it from.
            report.keyBoardOption()
            report.parentFragmentManager.beginTransaction().remove(report).commit()
        }

    }
}
