/*
 * Binds a list of JEComment rows into a RecyclerView for the reader's comment screen. Each row
 * shows either the owner's edit and delete controls or other users' block and report controls.
 * setCommentList replaces the backing list and resets edit state, and bind then reads
 * commentList[position] to set text, image, visibility and listeners; several listeners route
 * through companion functions that take the adapter and row binding explicitly. Edit mode is
 * shared state: isEdit plus selectedPosition mark one row, and a full rebind redraws that row as
 * an editor. Server work goes through JVMReaderComment callbacks, after which the adapter either
 * changes commentList in place and notifies, or adds a fragment to reader_main_container.
 */
package com.belnovex.mobile.ddd.presentation.adapter.webnovel

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.auth2.UserManager
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.JEComment
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import com.belnovex.mobile.ddd.presentation.util.isValidGlideContext
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderCommentMessage
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderCommentReport
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderCommentUserReport
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReaderComment
import app.ui.binding.CommentItemBinding
import app.prefs.PrefsHelper
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref

/**
 * The activity may be null; then keyboard is null, Glide loading and the sponsor colouring are
 * skipped, and bottomSheet stays null. hideWriteBox and showWriteBox default to no-ops and are
 * called when a row enters or leaves edit mode.
 */
class ReaderCommentListAdapter(
    private val activity: FragmentActivity?,
    private val fragmentManager: FragmentManager,
    private val jvmReader: JVMReader,
    private val jvmReaderComment: JVMReaderComment,
    private val hideWriteBox: () -> Unit = {},
    private val showWriteBox: () -> Unit = {}
) :
    RecyclerView.Adapter<ReaderCommentListAdapter.ViewHolder>() {

    // The adapter's own list: setCommentList clears and refills it instead of keeping the caller's
    // list, and the edit and block handlers write into its elements directly.
    private var commentList = ArrayList<JEComment>()
    // Resolved once at construction and null without an activity, so every show or hide call below
    // goes through ?.
    val keyboard: InputMethodManager? =
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE)) as? InputMethodManager
    // isEdit and selectedPosition together pick the one row drawn as an editor. For example,
    // tapping edit on row 3 sets true and 3, notifyDataSetChanged rebinds every row, and only
    // position 3 matches. selectedPosition is reset to 0 whenever isEdit goes false, and the index
    // is not used while isEdit is false.
    var isEdit = false
    var selectedPosition = 0

    override fun getItemCount(): Int = commentList.size

    // Using the position as view type makes RecyclerView pool holders per position, so a holder is
    // only reused for the same index; onCreateViewHolder does not read viewType.
    override fun getItemViewType(position: Int): Int = position

    // Replaces all rows, leaves edit mode and redraws everything; an empty list gives an item
    // count of 0.
    fun setCommentList(newCommentList: List<JEComment>) {
        commentList.clear()
        commentList.addAll(newCommentList)
        isEdit = false
        selectedPosition = 0
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    // Inflates with attachToRoot false, leaving RecyclerView to add the row view itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = CommentItemBinding.bind(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_recyclerview_item_comment, parent, false)
        )
        return ViewHolder(binding)
    }

    inner class ViewHolder(private val binding: CommentItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Each bind builds a fresh bottom sheet, popup window and report bundle and registers the
         * listeners again, so the closures capture this row's data and the position at bind time.
         */
        fun bind(position: Int) {
            val data = commentList[position]
            // The click handlers in the companion read the row through this holder.
            val dataRef = Ref.ObjectRef<JEComment>().apply { element = data }

            //회원정보
            val memberIdInfo = activity?.let { PrefsHelper.getString(it, "str_user_member_id") } ?: ""

            //댓글정보
            val commentMemberId = data.memberId   // 작성자의 회원ID
            val memberProfile = data.profile
            val commentId = data.commentId     // 댓글ID
            val memberName = data._memberName  // 작성자 닉네임
            val writeDate = data.created    // 작성일

            // 작성일 날짜 변환 형식
            val date = SimpleDateFormat("yyyyMMddHHmmss").parse(writeDate)
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)

            // Shows the creation stamp re-formatted from the yyyyMMddHHmmss pattern to a dashed
            // pattern; the parse above throws ParseException if data.created does not match.
            binding.commentWriteTime.text = format

            // 회원 본인의 닉네임에 수정,삭제
            val myInfo = memberIdInfo == commentMemberId
            val report = binding.commentReportButton
            val block = binding.commentBlockButton

            val modify = binding.commentEditButton
            val delete = binding.commentDeleteButton

            // A comment counts as the user's own when the stored member id equals its memberId.
            // INVISIBLE, not GONE, keeps the hidden buttons' layout space.
            if (myInfo) {
                delete.visibility = View.VISIBLE
                modify.visibility = View.VISIBLE

                block.visibility = View.INVISIBLE
                report.visibility = View.INVISIBLE

            } else {
                delete.visibility = View.INVISIBLE
                modify.visibility = View.INVISIBLE

                block.visibility = View.VISIBLE
                report.visibility = View.VISIBLE
            }

            // 회원 프로필 변환
            activity?.let {
                // When the activity fails isValidGlideContext, no load starts, and the image view
                // keeps whatever it showed before.
                if (!it.isValidGlideContext()) return@let

                Glide.with(it)
                    .load(memberProfile)
                    .into(binding.commentProfileImage)
            }

            // 닉네임변환
            binding.commentWriterName.text = memberName

            //쪽지보내기

            val bottomSheet: BottomSheetDialog?
            val sheetView = LayoutInflater.from(activity)
                .inflate(R.layout.ddd_reader_comment_message_bottomsheet, null)

            // Without an activity the sheet is null, and the show and dismiss handlers below do
            // nothing.
            bottomSheet = activity?.let {
                BottomSheetDialog(it).apply {
                    setContentView(sheetView)
                }
            }
            val sendMessageClick = sheetView.findViewById<TextView>(R.id.message_send)  //쪽지보내기
            val messageCancel = sheetView.findViewById<TextView>(R.id.message_cancel)   //취소

            // 닉네임 클릭 -> 버튼 시트 show
            binding.commentWriterName.setOnClickListener { onShowSheetClick(bottomSheet, it) }

            // 쪽지보내기 클릭
            sendMessageClick.setOnClickListener {
                // Without a valid token, a login dialog opens with the current return page. With a
                // token but a verify flag other than Y, the verify dialog returns to comments.
                // Otherwise the sheet closes, and the message fragment is added only inside the
                // getMessageSendable callback, with the writer's nickname as receiverNickname.
                if (!UserManager.hasValidToken(activity)) {
                    BelnovexAlertDialog.loginDialog(activity, jvmReader, jvmReader.getReturnPage())
                } else {
                    // 회원이라면 본인인증 여부를 확인한다.
                    val isMemberVerify = PrefsHelper.getString(activity, "str_user_is_member_verify")

                    /** 작성자 닉네임 별 쪽지보내기 */
                    val sendMessageObject = ReaderCommentMessage()
                    val sendHeaderBundle = Bundle()                  // 작성자 닉네임 전달
                    sendHeaderBundle.putString("receiverNickname", memberName)
                    sendMessageObject.arguments = sendHeaderBundle

                    // uppercase() lets a stored lowercase y pass as verified.
                    if (isMemberVerify.uppercase() != "Y") {
                        BelnovexAlertDialog.verifyDialog(
                            activity,
                            returnPage = jvmReader.getReturnPage("comments", true)
                        )
                    } else {
                        bottomSheet?.dismiss()
                        // 회원이라면 메시지 발송 가능여부를 확인한다.
                        jvmReaderComment.getMessageSendable {

                            // add rather than replace stacks the message fragment over the reader
                            // content.
                            fragmentManager.beginTransaction()
                                .add(R.id.reader_main_container, sendMessageObject)
                                .commit()
                        }
                    }
                }
            }

            // 취소 클릭
            messageCancel.setOnClickListener { onDismissSheetClick(bottomSheet, it) }

            // 댓글 내용 변환
            val commentContent = data._commentContent
            binding.commentContentsXml.text = commentContent
            // The text displayed at bind time; it seeds the editor and is what cancel restores.
            val contentValue = binding.commentContentsXml.text.toString()

            // 수정 message
            if (isEdit && selectedPosition == position) {
                // In edit mode the editor and the commit/cancel menu replace the text, and the
                // edit and delete buttons are hidden; hideWriteBox hides the main input while this
                // row is being edited.
                binding.commentContentsXml.visibility = View.GONE
                binding.commentEditContents.visibility = View.VISIBLE
                binding.rlayoutItemCommentWriterMenu.visibility = View.VISIBLE
                binding.commentEditButton.visibility = View.GONE
                binding.commentDeleteButton.visibility = View.GONE

                // 댓글 쓰기 창 숨기기
                hideWriteBox()
                // post waits until the EditText is laid out, so the cursor moves to the end and
                // focus and the soft keyboard apply to a view that is already showing.
                binding.commentEditContents.post(Runnable {
                    // 텍스트 전체길이로 커서 이동
                    binding.commentEditContents.setSelection(binding.commentEditContents.text.length)

                    // 키보드 보이게 하는 부분
                    binding.commentEditContents.requestFocus()
                    keyboard?.showSoftInput(binding.commentEditContents, 0)
                })

            } else {
                binding.commentContentsXml.visibility = View.VISIBLE
                binding.commentEditContents.visibility = View.GONE
                binding.rlayoutItemCommentWriterMenu.visibility = View.GONE
            }

            // After the branches above, delete is VISIBLE only on the user's own row outside edit
            // mode, so only those rows get the edit, commit and cancel listeners.
            if (binding.commentDeleteButton.visibility == View.VISIBLE) {

                binding.commentEditButton.setOnClickListener {
                    isEdit = true
                    selectedPosition = position

                    // A full redraw is needed so the row that was editing before also drops back
                    // to plain text.
                    notifyDataSetChanged()
                }

                // Resets the editor to the shown text on each bind, so text from an abandoned edit
                // is gone before the next edit starts.
                binding.commentEditContents.setText(contentValue)


                // value to update comment
                fun updateMessage(comment: Int) {
                    // Writes the editor text into the list element and the shown text, collapses
                    // the editor, brings back the write box, shows a toast, then rebinds just that
                    // row.
                    commentList[comment].commentContent = binding.commentEditContents.text.toString() // 업데이트 value
                    binding.commentContentsXml.text = binding.commentEditContents.text.toString()

                    // UI변경
                    binding.rlayoutItemCommentWriterMenu.visibility = View.GONE
                    binding.commentEditContents.visibility = View.GONE
                    binding.commentContentsXml.visibility = View.VISIBLE

                    showWriteBox()

                    val mainText = "댓글을 수정하였습니다."
                    BelnovexToast.showToast(activity, mainText)
                    notifyItemChanged(comment)
                }

                // Commit leaves edit mode and hides the keyboard before checking the text. Empty
                // text only shows a warning toast, without a rebind, so the editor stays on
                // screen. Non-empty text goes to updateComment, and only its callback applies the
                // change at the position bound here.
                binding.tviewItemCommentCommit.setOnClickListener {

                    isEdit = false
                    selectedPosition = 0

                    // 키보드 사라지게 하는 부분
                    keyboard?.hideSoftInputFromWindow(binding.commentEditContents.windowToken, 0)

                    // 공백 입력된 경우 경고문
                    if (binding.commentEditContents.text.toString().isEmpty()) {
                        val mainText = "댓글을 작성 후 등록해주세요"
                        BelnovexToast.showToast(activity, mainText)
                    } else {
                        // 수정 콜 : 내가 수정한 댓글, 댓글 아이디
                        jvmReaderComment.updateComment(commentId, binding.commentEditContents.text.toString()) {
                            updateMessage(position)
                        }
                    }
                }
                // 수정 취소
                binding.tviewItemCommentCancel.setOnClickListener { onCancelEditClick(this@ReaderCommentListAdapter, binding, Ref.ObjectRef<String>().apply { element = contentValue }, it) }
            }

            // Deletion asks for confirmation; the second button passes the comment id and position
            // to deleteComment, and its callback only shows a toast, leaving commentList unchanged
            // here.
            binding.commentDeleteButton.setOnClickListener {

                BelnovexAlertDialog.showDialog(
                    context = activity,
                    message = "댓글을 삭제하시겠습니까?",
                    secondBtnText = "삭제",
                    firstBtnText = "취소",
                    secondBtnAction = {
                        jvmReaderComment.deleteComment(data.commentId, position) {
                            val mainText = "댓글을 삭제하였습니다."
                            BelnovexToast.showToast(activity, mainText)

                        }
                    },
                    firstBtnAction = {
                        // 취소
                    }
                )
            }
            // 차단 리스트에 작성자 닉네임이 있는지 체크변수

            val blockCheckList = data.isBlockedComment
            // The overlay is made visible only for Y and hidden only for N, so any other value
            // leaves the holder's previous visibility.
            val isBlockCheck = blockCheckList == "Y"
            val blockCheck = binding.viewCommentBlock

            if (isBlockCheck) {
                blockCheck.visibility = View.VISIBLE
            }

            // 차단하기 버튼
            binding.commentBlockButton.setOnClickListener { onBlockUserClick(this@ReaderCommentListAdapter, memberName, dataRef, binding, it) }

            if (data.isBlockedComment == "N") {
                blockCheck.visibility = View.GONE
            }


            // 차단 해제
            blockCheck.setOnClickListener { onUnblockUserClick(this@ReaderCommentListAdapter, memberName, dataRef, binding, it) }


            // 팝업 내용 중 신고하기
            val blockPopupView = LayoutInflater.from(activity)
                .inflate(R.layout.comment_popup_layout_1, null)

            // 팝업창 크기 지정하는 부분
            val blockPopupWindow = PopupWindow(
                blockPopupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // Report arguments: writer name, shown content, member id, comment id and a fixed key,
            // all read at bind time; both report fragments receive this same bundle.
            val argumentArray = arrayOf(
                binding.commentWriterName.text.toString(),
                binding.commentContentsXml.text.toString(),
                data.memberId,
                commentId,
                "contentReport"
            )
            val bundle = Bundle()
            bundle.putStringArray("contentReport", argumentArray)

            // 팝업 보이게 할 버튼
            binding.commentReportButton.setOnClickListener { onMenuButtonClick(this@ReaderCommentListAdapter, blockPopupWindow, binding, it) }

            val contentReport = blockPopupView.findViewById<Button>(R.id.content_report)  //내용 신고하기

            /** 내용 신고하기 - 클릭시 페이지 변환 */
            // 내용 신고하기 -> ReaderCommentReport로 연결
            contentReport.setOnClickListener {
                // Navigation happens only inside the reportCommentCheck callback: the popup closes
                // first, then the report fragment is added over the reader container.
                jvmReaderComment.reportCommentCheck("literature", data.memberId, commentId) {
                    blockPopupWindow.dismiss()
                    val commentObject = ReaderCommentReport()   // 댓글 신고 서브 페이지
                    commentObject.arguments = bundle

                    fragmentManager.beginTransaction().add(R.id.reader_main_container, commentObject).commit()
                }
            }

            val userReport = blockPopupView.findViewById<Button>(R.id.user_report)            //작성자 신고하기

            /** 작성자 신고하기 - 클릭시 페이지 변환 */
            // 작성자 신고하기 -> ReaderCommentUserReport로 연결
            userReport.setOnClickListener { onUserReportClick(this@ReaderCommentListAdapter, dataRef, commentId, blockPopupWindow, bundle, it) }

            // 스폰서 댓글
            if (activity != null) {
                // Sets the default background on every bind before the sponsor check, so a row
                // whose data is no longer sponsored loses the highlight; sponsor Y then applies
                // the highlight colour.
                binding.commentLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.ddd_primary_0))
            }

            if (data.isSponsor == "Y") {
                activity?.let {
                    binding.commentLayout.setBackgroundColor(
                        ContextCompat.getColor(it, R.color.ddd_cm_hex_EBF3FB)
                    )
                }
            }
        }
    }

    // The static forms the merged click dispatchers call; the listeners above go through them too.
    companion object {
        /**
         * Cancel leaves edit mode, puts the bind-time text back in the editor, hides the keyboard
         * and switches the views back in place without notifying. It forces edit and delete
         * VISIBLE because this listener is set only on the user's own rows, then shows the write
         * box again.
         */
        fun onCancelEditClick(adapter: ReaderCommentListAdapter, binding: CommentItemBinding, contentValue: Ref.ObjectRef<*>, v: View?) {
            with(adapter) {
                isEdit = false
                selectedPosition = 0
                binding.commentEditContents.setText(contentValue.element as String?)

                // 키보드 사라지게 하는 부분
                keyboard?.hideSoftInputFromWindow(binding.tviewItemCommentCancel.windowToken, 0)

                binding.rlayoutItemCommentWriterMenu.visibility = View.GONE
                binding.commentEditContents.visibility = View.GONE
                binding.commentContentsXml.visibility = View.VISIBLE
                binding.commentEditButton.visibility = View.VISIBLE
                binding.commentDeleteButton.visibility = View.VISIBLE
                // 댓글 쓰기 창 노출
                showWriteBox()
            }
        }

        /**
         * Blocking needs a valid token, otherwise the login dialog opens. After the confirmation
         * and the blockUser callback, every comment by the same memberId is set to Y and this
         * row's overlay is shown. notifyDataSetChanged runs once per matching comment, and other
         * rows show the overlay through bind's Y check; a toast follows.
         */
        fun onBlockUserClick(adapter: ReaderCommentListAdapter, memberName: String, dataRef: Ref.ObjectRef<*>, binding: CommentItemBinding, v: View?) {
            with(adapter) {
                val data = dataRef.element as JEComment
                val blockCheck = binding.viewCommentBlock
                if (!UserManager.hasValidToken(activity)) {
                    BelnovexAlertDialog.loginDialog(activity, jvmReader, jvmReader.getReturnPage())
                } else {
                    BelnovexAlertDialog.showBottomDialog(
                        context = activity,
                        title = "'$memberName'님을 차단하시겠어요?",
                        message = "차단 이용자의 게시물(작품 제외)은 가려집니다.\n차단 해제: 설정 > 차단 이용자 관리",
                        firstBtnAction = {},
                        secondBtnAction = {
                            jvmReaderComment.blockUser(data.memberId) {
                                // 같은 작성자의 댓글을 모두 차단 상태로 변경
                                commentList.forEachIndexed { index, comment ->
                                    if (comment.memberId == data.memberId) {
                                        commentList[index].isBlockedComment = "Y"
                                        blockCheck.visibility = View.VISIBLE
                                        notifyDataSetChanged()
                                    }
                                }
                                Toast.makeText(activity, "[$memberName] 님이 차단되었습니다.", Toast.LENGTH_SHORT).show()
                            }
                        }
                    )
                }
            }
        }

        /**
         * Unblocking has no login check. After confirmation, its callback sets N on every comment
         * by that memberId, hides this row's overlay and redraws the list so other rows drop
         * theirs in bind.
         */
        fun onUnblockUserClick(adapter: ReaderCommentListAdapter, memberName: String, dataRef: Ref.ObjectRef<*>, binding: CommentItemBinding, v: View?) {
            with(adapter) {
                val data = dataRef.element as JEComment
                val blockCheck = binding.viewCommentBlock
                BelnovexAlertDialog.showDialog(
                    context = activity,
                    message = "'$memberName'님의 차단을 해제하시겠어요?",
                    secondBtnText = "해제",
                    firstBtnText = "취소",
                    secondBtnAction = {
                        jvmReaderComment.blockUser(data.memberId) {
                            // 같은 작성자의 댓글을 모두 차단 해제 상태로 변경
                            commentList.forEachIndexed { index, comment ->
                                if (comment.memberId == data.memberId) {
                                    commentList[index].isBlockedComment = "N"
                                    blockCheck.visibility = View.GONE
                                    notifyDataSetChanged()
                                }
                            }
                            Toast.makeText(activity, "[$memberName] 님의 차단이 해제되었습니다.", Toast.LENGTH_SHORT).show()
                        }
                    },
                    firstBtnAction = {}
                )
            }
        }

        /**
         * The report menu needs a valid token, otherwise the login dialog opens. On each tap the
         * popup gets elevation 10 and is made dismissible by an outside touch and focusable, then
         * it is anchored below the report button.
         */
        fun onMenuButtonClick(adapter: ReaderCommentListAdapter, blockPopupWindow: PopupWindow, binding: CommentItemBinding, v: View?) {
            with(adapter) {
                if (!UserManager.hasValidToken(activity)) {
                    BelnovexAlertDialog.loginDialog(activity, jvmReader, jvmReader.getReturnPage())
                } else {
                    blockPopupWindow.elevation = 10.0f
                    blockPopupWindow.isOutsideTouchable = true
                    blockPopupWindow.isFocusable = true
                    blockPopupWindow.showAsDropDown(binding.commentReportButton)
                }
            }
        }

        /**
         * Runs the same reportCommentCheck as the content report, but opens
         * ReaderCommentUserReport with the same bundle.
         */
        fun onUserReportClick(adapter: ReaderCommentListAdapter, dataRef: Ref.ObjectRef<*>, commentId: String, blockPopupWindow: PopupWindow, bundle: Bundle, v: View?) {
            with(adapter) {
                val data = dataRef.element as JEComment
                jvmReaderComment.reportCommentCheck("literature", data.memberId, commentId) {
                    blockPopupWindow.dismiss()
                    val userObject = ReaderCommentUserReport()   // 작성자 신고 서브 페이지
                    userObject.arguments = bundle

                    fragmentManager.beginTransaction().add(R.id.reader_main_container, userObject).commit()
                }
            }
        }

        /**
         * Does nothing when the sheet is null, which happens when the adapter had no activity at
         * bind time.
         */
        fun onShowSheetClick(sheet: BottomSheetDialog?, v: View?) {
            sheet?.show()
        }

        /**
         * Null-safe like onShowSheetClick; closing a sheet that is not showing needs no extra
         * check here.
         */
        fun onDismissSheetClick(sheet: BottomSheetDialog?, v: View?) {
            sheet?.dismiss()
        }
    }
}
