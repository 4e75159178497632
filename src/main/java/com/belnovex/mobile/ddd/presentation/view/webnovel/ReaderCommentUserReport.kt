/*
 * Runs a form for reporting a reader comment. The author name and comment text arrive in a
 * string-array argument; the user picks one of five radio reasons or types a free-text reason;
 * submitting asks for confirmation and then hands the data to an activity-scoped ViewModel.
 * onCreateView builds the binding by looking up each required child view, and onViewCreated then
 * wires the listeners through setView. The listeners are companion functions that receive the
 * fragment and binding explicitly, and they share state through the fragment's selectedReport
 * field. The submit box hides while the keyboard is up, and a back press, the close button or a
 * finished report removes the fragment.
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
import android.view.ViewTreeObserver
import android.view.ViewGroup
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

import app.ui.binding.CommentUserReportHandler
import app.ui.binding.TopMenuRightSubBinding

class ReaderCommentUserReport : Fragment() {
    // view_binding 설정
    private lateinit var binding: CommentUserReportHandler
    // ViewModel
    lateinit var jvmReaderComment: JVMReaderComment
    // 키보드 Open/Close
    // "키보드를 내릴지, 말지" Flag, 0 = Hide, 1 = Show
    private fun keyBoardOption(flag: Int = 0) {
        // IME
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // A flag of 1 asks the IME to show for reportDetail, and any other value hides it through
        // the field's window token, so the default 0 hides. Showing only takes effect on a focused
        // field, which is why onReportEditClick calls requestFocus before calling this.
        if (flag == 1)
            imm?.showSoftInput(binding.reportDetail, 0)
        else
            imm?.hideSoftInputFromWindow(binding.reportDetail.windowToken, 0)
    }
    // View 설정
    private fun setView() {
        // Receive arguments
        val receivedData = arguments?.getStringArray("contentReport")
        // Each value falls back to a placeholder when the argument is absent. When the array is
        // present it must hold at least four entries, in the order name, content, member id,
        // comment id, because get on a shorter array throws instead of falling back.
        val memberName = receivedData?.get(0) ?: "닉네임"
        val content = receivedData?.get(1) ?: "댓글 내용"
        val memberId = receivedData?.get(2) ?: "아이디"
        val commentId = receivedData?.get(3) ?: "댓글 아이디"
        // Only the name and content are displayed; memberId and commentId reach the submit handler
        // solely through the lambda captured below.
        binding.writer.text = memberName
        binding.subject.text = content
        // listener
        binding.radio1.setOnClickListener { onReportButtonClick(this, binding, it) }
        binding.radio2.setOnClickListener { onReportSubmitClick(this, binding, it) }
        binding.radio3.setOnClickListener { onReportRadioClick(this, binding, it) }
        binding.radio4.setOnClickListener { onReportConfirmClick(this, binding, it) }
        binding.radio5.setOnClickListener { onReportEditClick(this, binding, it) }
        // Hiding the keyboard and clearing focus here makes the focus listener below post the
        // submit box back to visible.
        binding.touchArea.setOnTouchListener { v, event -> onEditTouch(this, binding, v, event) }
        binding.btnSubmit.setOnClickListener { onSubmitReportClick(this, binding, memberId, memberName, content, commentId, it) }
        binding.reportDetail.addTextChangedListener(object :
         TextWatcher {
            // 입력하기 전에
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // 텍스트가 변경되었을 때
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // 입력이 끝났을 때
            override fun afterTextChanged(e: Editable?) {
                // The whole text replaces selectedReport after every edit, so typed text overrides
                // a preset reason until another radio is clicked; emptied text leaves "", which
                // submit rejects when radio 5 is checked.
                selectedReport = e.toString()
            }
        })
        // Gaining focus ticks radio 5 through isChecked, which does not fire its click listener,
        // so selectedReport changes only on the next text edit. On losing focus, the visibility
        // change is posted so it runs after the current event has finished.
        binding.reportDetail.setOnFocusChangeListener { e, b ->
            if(b){
                // 완료버튼
                binding.submitBox.visibility = View.GONE
                binding.radio5.isChecked = true
                binding.reportDetail.isEnabled = true
            } else
                view?.post { showTouchLayerLater(binding) }
        }
        val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            binding.root.getWindowVisibleDisplayFrame(r)
            val screenHeight = binding.root.rootView.height
            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that before.
            val keypadHeight = screenHeight - r.bottom
            // Worked case: with a root height of 2000 the threshold is 300. A visible bottom of
            // 1200 gives 800 and hides the box; a bottom of 1900 gives 100 and shows it again.
            if (keypadHeight > screenHeight * 0.15) {
                // 0.15 ratio is perhaps enough to determine keypad height.
                binding.submitBox.visibility = View.GONE
            } else {
                // keyboard is closed
                view?.post { showTouchLayerLater(binding) }
            }
        }
        // This listener fires on every layout pass of the tree, so the visibility toggling repeats
        // for as long as it stays registered.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Unregistering on detach stops the listener from running against a view tree that
                // is gone, and the attach listener then removes itself so this runs once.
                v.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
                v.removeOnAttachStateChangeListener(this)
            }
        })

        // right sub menu
        binding.toolbar.root.findViewById<LinearLayout>(R.id.llayout_top_menu_right_sub_button).setOnClickListener { onCloseReportClick(this, it) }
        // 가운데 제목
        binding.toolbar.root.findViewById<TextView>(R.id.tview_top_menu_title).visibility = View.VISIBLE
        // The toolbar shows a text title in place of its image title.
        binding.toolbar.root.findViewById<ImageView>(R.id.iview_top_menu_title).visibility = View.GONE
        binding.toolbar.root.findViewById<TextView>(R.id.tview_top_menu_title).text = "사용자 신고"
    }
    // 신고 내용
    var selectedReport: String? = null
    //
    // onAttach()는 Fragment가 Activity에 붙었을 때 호출 된다.
    //
    override fun onAttach(context: Context) {
        // The back callback is registered in onAttach with the fragment as lifecycle owner, so it
        // is dropped when the fragment is destroyed.
        super.onAttach(context)
        // 뒤로가기 시 fragment 제거
        activity?.onBackPressedDispatcher?.addCallback(this@ReaderCommentUserReport,
         object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Because the callback is created enabled and stays enabled, every back press
                // while the fragment is alive removes only this fragment instead of reaching the
                // activity.
                parentFragmentManager.beginTransaction().remove(this@ReaderCommentUserReport).commit()
            }
        })
    }
    //
    // onCreateView()는 Fragment가 UI를 그릴때 호출 한다.
    //
    override fun onCreateView(
     inflater: LayoutInflater, container: ViewGroup?,
     savedInstanceState: Bundle?
    ): View {
        // [MVVM] View Binding 설정
        val view = inflater.inflate(R.layout.fragment_viewer_comment_user_report, container, false)
        // 찾지 못한 view의 ID
        var missingId = R.id.Subject
        // Each lookup first records its id in missingId, so a null result exits the run block and
        // the throw below names the first absent view. For example, if Writer is missing,
        // missingId holds Writer when the throw runs.
        run {
            val subject = ViewBindings.findChildViewById<TextView>(view, R.id.Subject) ?: return@run
            missingId = R.id.Writer
            val writer = ViewBindings.findChildViewById<TextView>(view, R.id.Writer) ?: return@run
            missingId = R.id.btn_Submit
            val btnSubmit = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btn_Submit) ?: return@run
            missingId = R.id.etext_ReportDetail
            val reportDetail = ViewBindings.findChildViewById<EditText>(view, R.id.etext_ReportDetail) ?: return@run
            missingId = R.id.rbtn_Report_Radio1
            val radio1 = ViewBindings.findChildViewById<RadioButton>(view, R.id.rbtn_Report_Radio1) ?: return@run
            missingId = R.id.rbtn_Report_Radio2
            val radio2 = ViewBindings.findChildViewById<RadioButton>(view, R.id.rbtn_Report_Radio2) ?: return@run
            missingId = R.id.rbtn_Report_Radio3
            val radio3 = ViewBindings.findChildViewById<RadioButton>(view, R.id.rbtn_Report_Radio3) ?: return@run
            missingId = R.id.rbtn_Report_Radio4
            val radio4 = ViewBindings.findChildViewById<RadioButton>(view, R.id.rbtn_Report_Radio4) ?: return@run
            missingId = R.id.rbtn_Report_Radio5
            val radio5 = ViewBindings.findChildViewById<RadioButton>(view, R.id.rbtn_Report_Radio5) ?: return@run
            missingId = R.id.report_radio_group
            val reportRadioGroup = ViewBindings.findChildViewById<RadioGroup>(view, R.id.report_radio_group) ?: return@run
            missingId = R.id.submitBox
            val submitBox = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.submitBox) ?: return@run
            missingId = R.id.toolbar
            val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.toolbar) ?: return@run
            // The toolbar is an included layout, so it gets its own binding from the found root
            // view.
            val toolbar = TopMenuRightSubBinding.bind(toolbarView)
            missingId = R.id.touchArea
            val touchArea = ViewBindings.findChildViewById<NestedScrollView>(view, R.id.touchArea) ?: return@run
            binding = CommentUserReportHandler(view as ConstraintLayout, subject, writer, btnSubmit, reportDetail,
             radio1, radio2, radio3, radio4, radio5, reportRadioGroup, submitBox, toolbar, touchArea)
            // The ViewModel is taken from the activity's provider, so any other fragment of that
            // activity that asks for the same class gets the same instance.
            jvmReaderComment = ViewModelProvider(requireActivity()).get(JVMReaderComment::class.java)
            return binding.root
        }
        // This line is reached only when some lookup returned null; a complete layout returns from
        // inside the run block.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setView needs both the binding and the fragment's view, so it runs here, after
        // onCreateView has returned.
        setView()
    }

    companion object {
        // 신고사유 선택시, 신고사유 세팅
        fun onReportButtonClick(ReaderCommentUserReport: ReaderCommentUserReport, binding: CommentUserReportHandler, v: View) {
            selectReport(ReaderCommentUserReport, binding, v)
            Log.d("신고", ReaderCommentUserReport.selectedReport.toString())
            binding.reportDetail.isEnabled = false
        }
        private fun onReportSubmitClick(ReaderCommentUserReport: ReaderCommentUserReport, binding: CommentUserReportHandler, v: View) {
            selectReport(ReaderCommentUserReport, binding, v)
            Log.d("신고", ReaderCommentUserReport.selectedReport.toString())
            binding.reportDetail.isEnabled = false
        }
        fun onReportRadioClick(ReaderCommentUserReport: ReaderCommentUserReport, binding: CommentUserReportHandler, v: View) {
            selectReport(ReaderCommentUserReport, binding, v)
            Log.d("신고", ReaderCommentUserReport.selectedReport.toString())
            binding.reportDetail.isEnabled = false
        }
        fun onReportConfirmClick(ReaderCommentUserReport: ReaderCommentUserReport, binding: CommentUserReportHandler, v: View) {
            selectReport(ReaderCommentUserReport, binding, v)
            Log.d("신고", ReaderCommentUserReport.selectedReport.toString())
            binding.reportDetail.isEnabled = false
        }
        // 기타사유 선택시, 직접 입력 가능하도록 키보드 열기
        fun onReportEditClick(ReaderCommentUserReport: ReaderCommentUserReport, binding: CommentUserReportHandler, v: View) {
            // Requesting focus also triggers the focus listener, which hides the submit box and
            // keeps radio 5 checked.
            selectReport(ReaderCommentUserReport, binding, v)
            Log.d("신고", ReaderCommentUserReport.selectedReport.toString())
            binding.reportDetail.apply {
                isEnabled = true
                requestFocus()
            }
            ReaderCommentUserReport.keyBoardOption(1)
        }
        // 배경 터치 시, 키보드 내리기
        @JvmStatic
        fun onEditTouch(ReaderCommentUserReport: ReaderCommentUserReport, binding: CommentUserReportHandler, v: View, event: MotionEvent): Boolean {
            // No argument means flag 0, which hides the keyboard.
            ReaderCommentUserReport.keyBoardOption()
            binding.reportDetail.clearFocus()
            // Returning false leaves the touch unconsumed, so touchArea still handles it for its
            // own scrolling.
            return false
        }
        fun onSubmitReportClick(ReaderCommentUserReport: ReaderCommentUserReport, binding: CommentUserReportHandler, memberId: String, memberName: String, content: String, commentId: String,v: View) {
            Log.d("신고내용", ReaderCommentUserReport.selectedReport.toString())
            // RadioGroup reports -1 when no button is checked. The checks run in order: no reason
            // chosen, then radio 5 with empty text, and only then the confirmation dialog.
            if (binding.reportRadioGroup.checkedRadioButtonId == -1) {
                BelnovexAlertDialog.showDialog(
                    ReaderCommentUserReport.activity, message = "신고 사유를 선택해주세요.", secondBtnText = "확인", secondBtnAction = {  }
                )
            } else {
                // 기타사유를 사용한 경우, 반드시 텍스트 입력 필요
                if (binding.reportRadioGroup.checkedRadioButtonId == R.id.rbtn_Report_Radio5 &&
                    ReaderCommentUserReport.selectedReport.isNullOrEmpty()
                ) {
                    BelnovexAlertDialog.showDialog(
                        ReaderCommentUserReport.activity, message = "신고 사유를 작성해주세요.", secondBtnText = "확인", secondBtnAction = {  }
                    )
                } else {
                    Log.d("신고내용확인", ReaderCommentUserReport.selectedReport.toString())
                    // The trailing lambda is handed to reportComment along with the ids and the
                    // reason, with "" substituted for a null reason; whenever reportComment
                    // invokes it, the fragment is removed and a toast is shown.
                    BelnovexAlertDialog.showDialog(
                        ReaderCommentUserReport.activity, message = "신고하시겠습니까?", firstBtnText = "취소", secondBtnText = "신고", firstBtnAction = {}, secondBtnAction = {
                            // 이용자 Id, Name, 신고내용 보내기
                            ReaderCommentUserReport.jvmReaderComment.reportComment(memberId, memberName, content, ReaderCommentUserReport.selectedReport ?: "", commentId) {
                                Log.d("신고내용전송확인", ReaderCommentUserReport.selectedReport.toString())
                                // 신고 완료 후 처리
                                ReaderCommentUserReport.parentFragmentManager.beginTransaction().remove(
                                    ReaderCommentUserReport
                                ).commit()
                                BelnovexToast.showToast(ReaderCommentUserReport.context, "신고되었습니다.")
                            }
                        })
                }
            }
        }
        // 키보드가 닫힌 뒤, 완료 영역 다시 보이기
        fun showTouchLayerLater(binding: CommentUserReportHandler?) {
            // Both callers pass the fragment's binding, which is assigned before setView runs.
            binding!!.submitBox.visibility = View.VISIBLE
        }
        // 닫기 버튼 클릭 시, 키보드 내리고 fragment 제거
        fun onCloseReportClick(ReaderCommentUserReport: ReaderCommentUserReport, v: View) {
            // The keyboard is hidden while the fragment's views are still attached, and only then
            // is the removal committed.
            ReaderCommentUserReport.keyBoardOption()
            ReaderCommentUserReport.parentFragmentManager.beginTransaction().remove(
                ReaderCommentUserReport
            ).commit()
        }
        private fun selectReport(ReaderCommentUserReport: ReaderCommentUserReport, binding: CommentUserReportHandler, v: View) {
            // An id outside the five radios leaves selectedReport unchanged. Radio 5 takes a
            // snapshot of the text at click time, and later edits keep it current through the text
            // watcher.
            when (v.id) {
                R.id.rbtn_Report_Radio1 -> ReaderCommentUserReport.selectedReport = "폭력 / 음란성 / 청소년 부적합 내용"
                R.id.rbtn_Report_Radio2 -> ReaderCommentUserReport.selectedReport = "욕설 / 혐오 / 차별적 표현 / 인신공격"
                R.id.rbtn_Report_Radio3 -> ReaderCommentUserReport.selectedReport = "아동학대 / 보호 대상 집단에 대한 증오심 표현"
                R.id.rbtn_Report_Radio4 -> ReaderCommentUserReport.selectedReport = "개인정보 침해 / 명의 도용 / 스팸 및 사기"
                R.id.rbtn_Report_Radio5 -> ReaderCommentUserReport.selectedReport =
                 binding.reportDetail.text.toString() // ETC
            }
        }

    }
}
