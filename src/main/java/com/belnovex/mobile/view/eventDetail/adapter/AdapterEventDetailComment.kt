/*
 * Shows an event's comments in a RecyclerView, giving the signed-in author edit and delete actions
 * on their own comments and giving other readers report and block actions. onBindViewHolder fills
 * each row and stores its views in a per-position list of CommentViewHolderRefs. It then picks one
 * of three modes from the login state, the member id and a per-position edit flag, and
 * setCommentMode shows or hides the buttons for that mode. HolderEventDetail.onClick handles taps:
 * it flips edit flags, calls methods on the hosting ActivityEventDetail or
 * ActivityCriticismDetail, and re-applies a mode. The edit flags are rebuilt, all false, whenever
 * the list is replaced or extended.
 */
package com.belnovex.mobile.view.eventDetail.adapter

import app.animation.DelayedScrollRunnable
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.adapter.OnItemClickListener
import app.auth2.UserManager
import app.model.CommentSummary
import app.model.CommentViewHolderRefs
import app.popup.CommentOptionListener
import app.popup.CommentPopupManager
import app.popup.DialogRegistry
import app.popup.PopupDialog
import app.prefs.PrefsHelper
import app.util.AppUtils
import app.util.GlideUtils

import com.belnovex.mobile.ActivityCommentReport.ReportTarget
import com.belnovex.mobile.ActivityCriticismDetail
import com.belnovex.mobile.R
import com.belnovex.mobile.view.eventDetail.ActivityEventDetail
import com.belnovex.mobile.view.login.ActivityLogIn

/**
 * 댓글 리스트 어뎁터
 */
class AdapterEventDetailComment(mContext: Context, eventId: String, list: MutableList<CommentSummary>) :
        RecyclerView.Adapter<AdapterEventDetailComment.HolderEventDetail>() {

    /**
     * Read is for comments by others, with report and block shown. Writer is for the signed-in
     * author's own comment, with edit and delete shown. WriterEdit is for that comment while its
     * editor is open, with cancel and commit shown.
     */
    enum class KindCommentMode {
        Read, Writer, WriterEdit
    }

    /**
     * Backing list. setData swaps the reference, while addData appends in place, so addData also
     * changes the list the caller passed in.
     */
    private var mItemCriticismComment: MutableList<CommentSummary> = list
    val mContext: Context = mContext
    private var mEventID: String = eventId
    /**
     * One flag per comment position telling whether its editor is open. onBindViewHolder reads it
     * with !!, so initCommentEditMode must have sized it to cover every position that gets bound.
     */
    private lateinit var mItemCommentEditMode: Array<Boolean?>
    /**
     * View references indexed by adapter position, filled by onBindViewHolder and read by
     * setCommentMode, commit handling and focusCommentEditor. Slots for positions not bound yet
     * hold null.
     */
    private val mItemCommentView: MutableList<CommentViewHolderRefs?>

    /**
     * Position of the comment whose editor was opened last, or -1 when none is open. The
     * constructor's call to initCommentEditMode sets it to -1 before any click.
     */
    private var mEditModeLastPosition: Int = 0

    /**
     * Receives taps on a row's container view only; the other buttons are handled inside the
     * holder.
     */
    var itemClick: OnItemClickListener? = null

    //  댓글 보기
    inner class HolderEventDetail(root: View) : RecyclerView.ViewHolder(root), View.OnClickListener {

        lateinit var root: View
        lateinit var llayout_container: View
        lateinit var tviewItemCommentWriter: TextView
        lateinit var tviewItemCommentCreated: TextView
        lateinit var tviewItemCommentContents: TextView
        lateinit var etextItemCommentContents: EditText
        lateinit var tviewItemCommentEdit: TextView
        lateinit var tviewItemCommentDelete: TextView
        lateinit var tviewItemCommentCancel: TextView
        lateinit var tviewItemCommentCommit: TextView
        lateinit var iviewItemCommentWriterImage: ImageView
        lateinit var tviewItemCommentBook: TextView
        lateinit var tviewItemCommentReport: TextView
        lateinit var tviewItemCommentBlock: TextView
        lateinit var llayoutItemComment: LinearLayout
        lateinit var viewCommentBlock: View
        lateinit var ivListInfo :ImageView

        /**
         * Looks up every row view once and routes all eight clickable views to the single onClick,
         * which tells them apart by identity.
         */
        init {
            this.root = root
            llayout_container = itemView.findViewById<View>(R.id.llayout_container)
            tviewItemCommentWriter = itemView.findViewById(R.id.tview_item_comment_writer)
            tviewItemCommentCreated = itemView.findViewById(R.id.tview_item_comment_created)
            tviewItemCommentContents = itemView.findViewById(R.id.tview_item_comment_contents)
            etextItemCommentContents = itemView.findViewById(R.id.etext_item_comment_contents)
            tviewItemCommentEdit = itemView.findViewById(R.id.tview_item_comment_edit)
            tviewItemCommentDelete = itemView.findViewById(R.id.tview_item_comment_delete)
            tviewItemCommentCancel = itemView.findViewById(R.id.tview_item_comment_cancel)
            tviewItemCommentCommit = itemView.findViewById(R.id.tview_item_comment_commit)
            iviewItemCommentWriterImage = itemView.findViewById(R.id.iview_item_comment_writer_image)
            tviewItemCommentBook = itemView.findViewById(R.id.tview_item_comment_book)
            tviewItemCommentReport = itemView.findViewById(R.id.tview_item_comment_report)
            tviewItemCommentBlock = itemView.findViewById(R.id.tview_item_comment_block)
            llayoutItemComment = itemView.findViewById(R.id.llayout_item_comment)
            viewCommentBlock = itemView.findViewById(R.id.view_comment_block)
            ivListInfo = itemView.findViewById(R.id.ivListInfo)

            // listener set
            llayout_container.setOnClickListener(this)
            tviewItemCommentReport.setOnClickListener(this)
            tviewItemCommentBlock.setOnClickListener(this)
            tviewItemCommentDelete.setOnClickListener(this)
            tviewItemCommentEdit.setOnClickListener(this)
            tviewItemCommentCancel.setOnClickListener(this)
            tviewItemCommentCommit.setOnClickListener(this)
            // viewCommentBlock is the overlay over a blocked writer's comment. Tapping it calls
            // sendCommentUserBlock with false.
            viewCommentBlock.setOnClickListener(this)
        }

        /**
         * Resolves the comment at the holder's current position and branches on which view was
         * tapped. An out-of-range position makes getItem return null, so the method returns
         * without acting.
         */
        override fun onClick(view: View) {
            val position: Int = adapterPosition
            val item : CommentSummary = getItem(position) as CommentSummary? ?: return

            if (view == llayout_container && itemClick != null && itemClick != null) {
                itemClick!!.onItemClick(position, view)
            } else if (view == tviewItemCommentDelete) {
                if (mContext is ActivityEventDetail) {
                    mContext.confirmCommentDelete(item.commentId)
                }
            } else if (view == tviewItemCommentEdit) {
                // The new position is flagged first, then the previously open row is flagged
                // closed and rebound, so only one editor stays open. The rebind runs on a later
                // layout pass, after its flag is cleared. Example: editor open at 2, edit tapped
                // at 5: flag[5] becomes true, row 2 is scheduled to rebind, flag[2] becomes false,
                // and the last position becomes 5.
                mItemCommentEditMode[position] = true
                if (mEditModeLastPosition >= 0) {
                    notifyItemChanged(mEditModeLastPosition)
                    mItemCommentEditMode[mEditModeLastPosition] = false
                    mEditModeLastPosition = position
                } else {
                    mEditModeLastPosition = position
                }

                setCommentMode(position, AdapterEventDetailComment.KindCommentMode.WriterEdit)

                // On the criticism detail screen, the bottom write box is hidden while an inline
                // editor is open. Cancel and commit show it again through showWriteBox.
                if (mContext is ActivityCriticismDetail) {
                    mContext.commentWriteBox.visibility = View.GONE
                }
            } else if (view == tviewItemCommentCancel) {
                // Cancel closes this editor and clears the last position. The row returns to
                // Writer mode, which hides the EditText, and the next bind resets its text to the
                // stored comment.
                mItemCommentEditMode[position] = false
                mEditModeLastPosition = -1
                setCommentMode(position, AdapterEventDetailComment.KindCommentMode.Writer)

                if (mContext is ActivityCriticismDetail) {
                    mContext.showWriteBox()
                }

                AppUtils.hideSoftKeyboard(mContext, etextItemCommentContents)
            } else if (view == tviewItemCommentCommit) {
                // Commit reads the edited text from the EditText stored in the refs for this
                // position, not from the holder field. It sends the text with the comment id, then
                // asks the activity to move to the position shifted by 3.
                mItemCommentEditMode[position] = false
                mEditModeLastPosition = -1
                if (mContext is ActivityEventDetail) {
                    mContext.sendCommentEdit(item.commentId, getmItemCommentView()[position]!!.editText.text.toString())
                    mContext.movePosition(position + 3)
                }

                setCommentMode(position, AdapterEventDetailComment.KindCommentMode.Writer)

                if (mContext is ActivityCriticismDetail) {
                    mContext.showWriteBox()
                }

                AppUtils.hideSoftKeyboard(mContext, etextItemCommentContents)
            } else if (view == tviewItemCommentReport) {
                // Reporting requires a valid token. Without one, a confirm dialog appears; its
                // positive button dismisses the PopupDialog kept in the clicked view's tag and
                // opens ActivityLogIn with a left-slide animation, and its negative button only
                // dismisses.
                if (!UserManager.hasValidToken(mContext)) {
                    //로그인하라?
                    DialogRegistry.INSTANCE.showConfirm(mContext,
                            "", mContext.resources.getString(R.string.login_notice_not_2), View.OnClickListener { v1 ->
                        (v1.tag as PopupDialog).dismiss()
                        val intent = Intent(mContext, ActivityLogIn::class.java)
                        mContext.startActivity(intent)
                        AppUtils.overrideLeftSlideAnimation(mContext as Activity)
                    }, View.OnClickListener { v2 -> (v2.tag as PopupDialog).dismiss() })
                } else {
                    // With a valid token, a popup anchored on the report button offers two
                    // choices. Each passes this comment and its ReportTarget to
                    // ActivityEventDetail.getReportCheck.
                    CommentPopupManager
                            .getInstance()
                            .show(view, object : CommentOptionListener {
                                override fun onReportAnotherClick(view: View) {
                                    (mContext as ActivityEventDetail).getReportCheck(item, ReportTarget.ANOTHER)
                                }

                                override fun onReportUserClick(view: View) {
                                    (mContext as ActivityEventDetail).getReportCheck(item, ReportTarget.USER)
                                }
                            })
                }
            } else if (view == tviewItemCommentBlock) {
                // Blocking has the same login gate as reporting. A signed-in user blocks the
                // comment's writer through sendCommentUserBlock with true, the member id and the
                // name.
                if (!UserManager.hasValidToken(mContext)) {
                    //로그인하라?
                    DialogRegistry.INSTANCE.showConfirm(mContext,
                            "", mContext.resources.getString(R.string.login_notice_not_2), View.OnClickListener { v1 ->
                        (v1.tag as PopupDialog).dismiss()
                        val intent = Intent(mContext, ActivityLogIn::class.java)
                        mContext.startActivity(intent)
                        AppUtils.overrideLeftSlideAnimation(mContext as Activity)
                    }, View.OnClickListener { v2 -> (v2.tag as PopupDialog).dismiss() })
                } else if (view == tviewItemCommentBlock) {
                    (mContext as ActivityEventDetail).sendCommentUserBlock(true, item.memberId, item.memberName)
                }
            } else if (view == viewCommentBlock) {
                (mContext as ActivityEventDetail).sendCommentUserBlock(false, item.memberId, item.memberName)
            }
        }
    }

    /**
     * The refs list starts empty and grows as rows are bound. The edit flags start sized to the
     * initial list.
     */
    init {
        mItemCommentView = ArrayList<CommentViewHolderRefs?>()
        initCommentEditMode()
    }

    /**
     * Pads the list with nulls until index position exists, then stores refs there. Example: size
     * 2 and position 4 adds nulls at 2, 3 and 4, then sets slot 4. If the position is already
     * within the size, the slot is simply overwritten.
     */
    private fun addItemCommentView(position: Int, refs: CommentViewHolderRefs) {
        if (mItemCommentView.size <= position) {
            if(mItemCommentView.size <= position) {
                var i:Int = mItemCommentView.size
                while (true) {
                    mItemCommentView.add(i, null)
                    if(i == position) break
                    ++i
                }
            }
        }
        mItemCommentView[position] = refs
    }


    /**
     * Allocates one flag per current comment, sets each to false and clears the last position. Any
     * editor that was open loses its flag, so the next bind shows it closed.
     */
    private fun initCommentEditMode() {
        mItemCommentEditMode = arrayOfNulls(mItemCriticismComment.size)
        if (mItemCommentEditMode.isNotEmpty() == true) {
            for (i in mItemCommentEditMode.indices) {
                mItemCommentEditMode[i] = false
            }
        }
        mEditModeLastPosition = -1
    }

    /**
     * Applies one mode's visibility set to the refs stored for position. onBindViewHolder must
     * have stored refs there first, or the !! throws. Block and report are hidden up front, and
     * only the Read branch shows them again.
     */
    private fun setCommentMode(position: Int, mode: KindCommentMode) {
        val refs = mItemCommentView[position]

        mItemCommentView[position]!!.blockButton.visibility = View.GONE
        mItemCommentView[position]!!.reportButton.visibility = View.GONE

        when (mode) {
            KindCommentMode.Writer -> {
                // show
                mItemCommentView[position]!!.contents.visibility = View.VISIBLE
                mItemCommentView[position]!!.bookView.visibility = View.VISIBLE
                mItemCommentView[position]!!.commentLayout.visibility = View.VISIBLE
                //setting
                mItemCommentView[position]!!.editText.visibility = View.GONE
                mItemCommentView[position]!!.blockButton.visibility = View.GONE
                mItemCommentView[position]!!.reportButton.visibility = View.GONE
                mItemCommentView[position]!!.deleteButton.visibility = View.VISIBLE
                mItemCommentView[position]!!.editButton.visibility = View.VISIBLE
                //hide
                mItemCommentView[position]!!.cancelButton.visibility = View.GONE
                mItemCommentView[position]!!.commitButton.visibility = View.GONE
            }

            KindCommentMode.WriterEdit -> {
                //hide
                mItemCommentView[position]!!.contents.visibility = View.GONE
                mItemCommentView[position]!!.bookView.visibility = View.GONE
                mItemCommentView[position]!!.commentLayout.visibility = View.GONE
                //setting
                mItemCommentView[position]!!.editText.postDelayed(DelayedScrollRunnable(position, 2, this), 100)
                mItemCommentView[position]!!.blockButton.visibility = View.GONE
                mItemCommentView[position]!!.reportButton.visibility = View.GONE
                //hide
                mItemCommentView[position]!!.deleteButton.visibility = View.GONE
                mItemCommentView[position]!!.editButton.visibility = View.GONE
                // show
                mItemCommentView[position]!!.cancelButton.visibility = View.VISIBLE
                mItemCommentView[position]!!.commitButton.visibility = View.VISIBLE
            }

            else -> {
                // show
                mItemCommentView[position]!!.contents.visibility = View.VISIBLE
                mItemCommentView[position]!!.bookView.visibility = View.VISIBLE
                mItemCommentView[position]!!.commentLayout.visibility = View.VISIBLE
                //setting
                mItemCommentView[position]!!.editText.visibility = View.GONE
                mItemCommentView[position]!!.blockButton.visibility = View.VISIBLE
                mItemCommentView[position]!!.reportButton.visibility = View.VISIBLE
                //hide
                mItemCommentView[position]!!.deleteButton.visibility = View.GONE
                mItemCommentView[position]!!.editButton.visibility = View.GONE
                mItemCommentView[position]!!.cancelButton.visibility = View.GONE
                mItemCommentView[position]!!.commitButton.visibility = View.GONE
            }
        }
    }

    /**
     * Appends the items and notifies only the inserted range. The start is captured before addAll,
     * so 10 existing items plus 5 new ones notify positions 10 to 14. All edit flags are reset to
     * false.
     */
    fun addData(list: List<CommentSummary>) {
        val startPosition: Int = mItemCriticismComment.size
        mItemCriticismComment.addAll(list)
        initCommentEditMode()
        notifyItemRangeInserted(startPosition, list.size)
    }

    /**
     * Bounds-checked lookup that returns null outside 0 until size. This covers the NO_POSITION
     * value of -1 that adapterPosition can report during layout changes.
     */
    fun getItem(position: Int): Any? {
        return if (mItemCriticismComment.size > position && position >= 0) {
            mItemCriticismComment[position]
        } else {
            null
        }
    }

    override fun getItemCount(): Int {
        return mItemCriticismComment.size
    }

    /**
     * Returns the live refs list itself, so callers see and can change the same slots the adapter
     * uses.
     */
    fun getmItemCommentView(): MutableList<CommentViewHolderRefs?> {
        return mItemCommentView
    }

    /**
     * Toggles isBlockedComment on every comment whose memberId matches, turning "Y" into "N" and
     * "N" into "Y"; any other value stays unchanged. The full rebind then shows or hides each
     * row's block overlay to match.
     */
    fun replaceBlockData(memberID: String) {
        for (r in mItemCriticismComment) {

            if (memberID == r.memberId) {
                if ("Y" == r.isBlockedComment) {
                    r.isBlockedComment = "N"
                } else if ("N" == r.isBlockedComment) {
                    r.isBlockedComment = "Y"
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces the list reference, resets the edit flags and rebinds every row.
     */
    fun setData(list: MutableList<CommentSummary>) {
        mItemCriticismComment = list
        initCommentEditMode()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: HolderEventDetail, position: Int) {
        // Fresh refs are built on each bind and stored at this position before setCommentMode
        // runs, because setCommentMode reads only from the stored list.
        val refs = CommentViewHolderRefs()
        refs.contents = holder.tviewItemCommentContents
        refs.editText = holder.etextItemCommentContents
        refs.reportButton = holder.tviewItemCommentReport
        refs.blockButton = holder.tviewItemCommentBlock
        refs.bookView = holder.tviewItemCommentBook
        refs.commentLayout = holder.llayoutItemComment
        refs.editButton = holder.tviewItemCommentEdit
        refs.deleteButton = holder.tviewItemCommentDelete
        refs.cancelButton = holder.tviewItemCommentCancel
        refs.commitButton = holder.tviewItemCommentCommit
        addItemCommentView(position, refs)

        // The cast assumes RecyclerView binds only positions below getItemCount, where getItem
        // never returns null.
        val item: CommentSummary = getItem(position) as CommentSummary
        refs.bookView.text = item.reserved
        // 이름 설정.
        holder.tviewItemCommentWriter.text = item.memberName
        holder.tviewItemCommentCreated.text = AppUtils.formatDateString(item.created, "yyyy.MM.dd HH:mm")
        holder.tviewItemCommentContents.text = item.comment
        holder.etextItemCommentContents.setText(item.comment)
        // The color is reset on every bind because holders are recycled across positions.
        holder.tviewItemCommentContents.setTextColor(Color.parseColor("#333333"))
        // 사용자 차단 막아버림.
        if ("Y" == item.isBlockedComment) {
            // Rows whose writer is blocked ("Y") get the overlay, and every other value hides it.
            holder.viewCommentBlock.visibility = View.VISIBLE
        } else {
            holder.viewCommentBlock.visibility = View.GONE
        }

        // 프로필 사진 보기.s
        holder.iviewItemCommentWriterImage.scaleType = ImageView.ScaleType.FIT_CENTER
        GlideUtils.getGlideRequests(mContext)
                .load(item.profile)
                .into(holder.iviewItemCommentWriterImage)

        // Only a signed-in member whose stored "str_user_member_id" equals the comment's memberId
        // gets Writer or WriterEdit, chosen by the edit flag. Everyone else gets Read.
        val isLoginMember = UserManager.hasValidToken(mContext)

        //  권한 어떠케 해야하는지 정하는거 .. 이거 어차피 작성자만 수정 삭제할 수 있기때문.
        if (isLoginMember && item.memberId == PrefsHelper.getString(mContext, "str_user_member_id")) {
            if (mItemCommentEditMode[position]!!)
                setCommentMode(position, KindCommentMode.WriterEdit)
            else
                setCommentMode(position, KindCommentMode.Writer)

        } else {
            setCommentMode(position, KindCommentMode.Read)
        }

        //예약일때 보여주는 거
        if (item.reserved != null)
            // This runs after setCommentMode because the Writer and Read modes make bookView
            // visible in every case. This last step hides it again when the comment has no
            // reserved value.
            refs.bookView.visibility = View.VISIBLE
        else
            refs.bookView.visibility = View.GONE


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HolderEventDetail {
        // The row is inflated against the parent for layout params but not attached, since
        // RecyclerView attaches it itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_event_detail, parent, false)
        return HolderEventDetail(v)
    }

    companion object {
        /**
         * This makes the editor visible itself, so a request for focus does not land on a view that is
         * still GONE. DelayedScrollRunnable (kind 2) calls it.
         */
        fun focusCommentEditor(adapter: AdapterEventDetailComment, position: Int) {
            // Shows the editor, focuses it and places the cursor after the last character, so
            // "hello" puts it at index 5. It then opens the soft keyboard for the EditText stored
            // at this position.
            adapter.mItemCommentView[position]!!.editText.visibility = View.VISIBLE
            adapter.mItemCommentView[position]!!.editText.requestFocus()
            adapter.mItemCommentView[position]!!.editText.setSelection(adapter.mItemCommentView[position]!!.editText.text.toString().length)
            AppUtils.showSoftKeyboard(adapter.mContext, adapter.mItemCommentView[position]!!.editText)
        }
    }
}
