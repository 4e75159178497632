/*
 * Shows book comments in a RecyclerView and handles the per-row actions: edit, commit, cancel,
 * delete, block, unblock and report. comments holds the data. editModes holds one edit flag per
 * comment, and editingPosition holds the one row being edited. initCommentEditMode rebuilds both
 * whenever addData grows the list. Each bind stores the row's views in commentViews at its
 * position, so setItemMode and the commit path can reach them by position. Block and unblock cast
 * the context to ActivityCommentV2, while edit, delete and commit act on it only when it is one.
 * Ownership of a comment comes from UserManager's token check and the stored member id.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnovex.mobile.ActivityCommentReport;
import com.belnovex.mobile.ActivityCommentV2;
import com.belnovex.mobile.R;

import app.auth.ViewInflater;
import app.auth2.UserManager;
import app.model.CommentDetail;
import app.model.CommentViewHolderRefs;
import app.net.HttpRequest;
import app.net.ImageLoader;
import app.popup.CommentOptionListener;
import app.popup.CommentPopupManager;
import app.popup.DialogRegistry;
import app.prefs.PrefsHelper;

import app.reader.listeners.MultiActionClickListener;
import app.ui.handlers.CommentDeleteListener;
import app.ui.handlers.CommentPostCallback;
import app.ui.handlers.DialogDismissAltListener;
import app.ui.handlers.DialogDismissListener3;
import app.util.ApiRequests;
import app.util.AppUtils;
import app.util.RequestCounter;

import java.util.ArrayList;
import java.util.List;

public final class CommentListAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final LoaderManager loaderManager;
    public String bookCode = "";
    /**
     * Copied into comment.cid before the report popup opens, so reports carry this board id.
     */
    public String boardId = "";
    /**
     * The caller's list is kept and appended to in place by addData; its size sets both the item
     * count and the length of editModes.
     */
    public List<CommentDetail> comments;
    /**
     * Raw list of CommentViewHolderRefs indexed by adapter position and padded with nulls. Each
     * entry holds the views of the holder last bound at that position.
     */
    public final ArrayList commentViews;
    /**
     * One flag per comment, true while that row is in edit mode; initCommentEditMode rebuilds it
     * with every flag false.
     */
    public Boolean[] editModes;
    /**
     * Position of the one row in edit mode, or -1 when no row is being edited.
     */
    public int editingPosition;


    /**
     * Constructor
     *
     * @param context
     * @param loaderManager
     * @param bookCode      책코드
     * @param boardId       보드 아이디
     * @param comments      코멘트 Data arraylist
     */
    public CommentListAdapter(
            Context context,
            LoaderManager loaderManager,
            String bookCode,
            String boardId,
            ArrayList comments
    ) {

        this.context = context;
        this.loaderManager = loaderManager;

        ImageLoader imageLoader = ImageLoader.obtain(context, loaderManager);

        this.bookCode = bookCode;
        this.boardId = boardId;
        this.comments = comments;

        this.commentViews = new ArrayList();

        // Sizes editModes to the initial comments, so binds can index it by position.
        initCommentEditMode();
    }


    /**
     * 댓글 아이템 표시 모드 설정
     *
     * @param position 아이템 위치
     * @param mode     1: 다른 사람의 댓글, 2: 내 댓글, 3: 수정 중
     */
    public void setItemMode(int position, int mode) {

        // Acts only on positions that onBindViewHolder has already stored; a null padding entry is
        // skipped.
        if (commentViews.get(position) != null)
        {
            // Mode 2 shows the text with the edit and delete buttons. Mode 3 swaps in the edit box
            // with cancel, commit and the divider. Any other value, such as 1, shows the text with
            // the block/report layer.
            if (mode == 2)
            {
                // 수정 전
                ((CommentViewHolderRefs) commentViews.get(position)).contents.setVisibility(View.VISIBLE);
                ((CommentViewHolderRefs) commentViews.get(position)).editText.setVisibility(View.GONE);
                ((CommentViewHolderRefs) commentViews.get(position)).blockLayer.setVisibility(View.GONE);

                ((CommentViewHolderRefs) commentViews.get(position)).deleteButton.setVisibility(View.VISIBLE);
                ((CommentViewHolderRefs) commentViews.get(position)).editButton.setVisibility(View.VISIBLE);
                ((CommentViewHolderRefs) commentViews.get(position)).cancelButton.setVisibility(View.GONE);
                ((CommentViewHolderRefs) commentViews.get(position)).commitButton.setVisibility(View.GONE);
                ((CommentViewHolderRefs) commentViews.get(position)).divider.setVisibility(View.GONE);

            }
            else if (mode == 3)
            {
                // 수정 모드
                ((CommentViewHolderRefs) commentViews.get(position)).contents.setVisibility(View.GONE);

                ((CommentViewHolderRefs) commentViews.get(position)).editText.postDelayed(new EditFocusRunnable(CommentListAdapter.this, position), 100);

                ((CommentViewHolderRefs) commentViews.get(position)).blockLayer.setVisibility(View.GONE);

                ((CommentViewHolderRefs) commentViews.get(position)).deleteButton.setVisibility(View.GONE);
                ((CommentViewHolderRefs) commentViews.get(position)).editButton.setVisibility(View.GONE);
                ((CommentViewHolderRefs) commentViews.get(position)).cancelButton.setVisibility(View.VISIBLE);
                ((CommentViewHolderRefs) commentViews.get(position)).commitButton.setVisibility(View.VISIBLE);
                ((CommentViewHolderRefs) commentViews.get(position)).divider.setVisibility(View.VISIBLE);

            }
            else
            {
                // 다른 사람의 댓글이면 신고버튼 표시
                ((CommentViewHolderRefs) commentViews.get(position)).contents.setVisibility(View.VISIBLE);
                ((CommentViewHolderRefs) commentViews.get(position)).editText.setVisibility(View.GONE);
                ((CommentViewHolderRefs) commentViews.get(position)).blockLayer.setVisibility(View.VISIBLE);

                ((CommentViewHolderRefs) commentViews.get(position)).deleteButton.setVisibility(View.GONE);
                ((CommentViewHolderRefs) commentViews.get(position)).editButton.setVisibility(View.GONE);
                ((CommentViewHolderRefs) commentViews.get(position)).cancelButton.setVisibility(View.GONE);
                ((CommentViewHolderRefs) commentViews.get(position)).commitButton.setVisibility(View.GONE);
                ((CommentViewHolderRefs) commentViews.get(position)).divider.setVisibility(View.GONE);

            }
        }
    }


    /**
     * 댓글 목록 추가
     */
    public void addData(List<CommentDetail> nodes) {
        // 추가할 때 몇번째부터 시작하도록 셋팅해야 할 지 저장한다.
        ArrayList<CommentDetail> _nodes = (ArrayList) nodes;
        // An empty batch changes nothing, including the edit state.
        if (_nodes.size() > 0) {
            // The old size is the first new position: 20 comments plus 10 new ones notifies
            // positions 20 to 29.
            int startPos = comments.size();
            comments.addAll(nodes);
            // Rebuilding editModes to the new size clears every edit flag and resets
            // editingPosition to -1, so a row being edited when a batch arrives is no longer
            // marked as editing.
            initCommentEditMode();
            notifyItemRangeInserted(startPos, _nodes.size());
        }
    }

    /**
     * 아이템 총 개수를 리턴
     *
     * @return comments 의 Size
     */
    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * initialize comment edit mode
     */
    public void initCommentEditMode() {
        // A new Boolean array starts as nulls, so each slot is set to false explicitly;
        // onBindViewHolder compares these values to true, which would fail on a null.
        editModes = new Boolean[comments.size()];
        if(editModes.length > 0) {
            for(int i = 0; i < editModes.length; i++) {
                editModes[i] = false;
            }
        }

        editingPosition = -1;
    }


    /**
     * 데이터와 comment holder를 연결(bind)하는 역할
     *
     * @param viewHolder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        CommentHolder holder = (CommentHolder) viewHolder;
        if (holder != null) {

            // A new refs object is made on each bind to capture this holder's views, because a
            // holder can be rebound to a different position.
            CommentViewHolderRefs refRef = new CommentViewHolderRefs();

            refRef.contents = holder.contents;
            refRef.editText = holder.contentsEdit;
            refRef.blockLayer = holder.blockLayer;
            refRef.editButton = holder.editButton;
            refRef.deleteButton = holder.deleteButton;
            refRef.cancelButton = holder.cancelButton;
            refRef.commitButton = holder.commitButton;
            refRef.divider = holder.divider;

            // Pads with nulls so that set(position) is in range: with size 3 and position 5, slots
            // 3, 4 and 5 are added.
            if (commentViews.size() <= position) {
                for (int i = commentViews.size(); i <= position; i++) {
                    commentViews.add(i, null);
                }
            }

            // Replaces the entry of any holder bound earlier at this position, so setItemMode
            // reaches the holder now showing it.
            commentViews.set(position, refRef);

            CommentDetail comment = comments.size() > position && position >= 0
                    ? comments.get(position)
                    : null;

            View v = holder.container;

            // 후원 댓글이면 배경 변경
            if ("Y".equals(comment.isSponsor)) {
                // Sponsor comments get their own background drawable; any isSponsor value other
                // than "Y" gets the default one.
                v.setBackground(AppUtils.getDrawableCompat(context, R.drawable.bg_shape_rect_ecf3fc_dadada));

            } else {
                v.setBackground(AppUtils.getDrawableCompat(context, R.drawable.bg_shape_rect_ffffff_dadada));
            }
            holder.writer.setText(comment.memberName);
            holder.created.setText(AppUtils.formatDateString(comment.created, "yyyy.MM.dd HH:mm"));

            // 차단 vs 차단 해체
            if ("Y".equals(comment.isBlockedComment)) {
                // The blocked overlay covers the row only when isBlockedComment is exactly "Y".
                // Tapping it unblocks the writer through onClick.
                holder.commentBlockView.setVisibility(View.VISIBLE);

            } else {
                holder.commentBlockView.setVisibility(View.GONE);
            }

            refRef.contents.setText(comment.comment);

            // The edit box is reloaded with the saved text on every bind, which also discards
            // unsaved edits after a cancel.
            refRef.editText.setText(comment.comment);

            // 로그인한 사용자의 댓글이면 수정/삭제 버튼 표시
            boolean isMyComment = UserManager.hasValidToken(context)
                    && comment.memberId.equals(PrefsHelper.getString(context, "str_user_member_id"));

            // A comment counts as the user's own only with a valid login token and a memberId
            // equal to the stored str_user_member_id. For those rows, the edit flag chooses mode 3
            // over mode 2.
            if (isMyComment) {
                if (editModes[position] == true) {
                    setItemMode(position, 3);
                } else {
                    setItemMode(position, 2);
                }
            } else {
                setItemMode(position, 1);
            }
        }
    }


    /**
     * 아이템 adapter_item_comment_v2 와 CommentHolder 를 연결한 후 Return 하는 부분
     *
     * @param viewGroup
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View sectionView = ViewInflater.inflate(viewGroup, R.layout.adapter_item_comment_v2, viewGroup, false);

        return new CommentHolder(sectionView);
    }


    /**
     * For every comment by memberId, flips isBlockedComment between "Y" and "N" and leaves other
     * values as they are, then rebinds the whole list.
     */
    public void replaceBlockData(String memberId) {

        for (CommentDetail detail : comments) {
            // 차단/해제 처리된 회원의 댓글이면 isBlockedComment 값을 반전
            if (memberId.equals(detail.memberId)) {

                if ("Y".equals(detail.isBlockedComment)) {
                    detail.isBlockedComment = "N";

                } else if ("N".equals(detail.isBlockedComment)) {
                    detail.isBlockedComment = "Y";
                }
            }
        }

        notifyDataSetChanged();
    }


    /**
     * CommentHolder 정의
     *
     * writer: 닉네임
     * created: 작성 날짜
     * contents: 내용
     * contentsEdit: 수정할 내용
     * commitButton: 수정 완료
     * deleteButton: 삭제
     * editButton: 수정
     * blockButton: 차단
     * reportButton: 신고
     * cancelButton: 수정 취소
     * commentBlockView: 차단된 댓글 표시
     * blockLayer: 차단/신고 영역
     */
    public final class CommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public static final int DEFAULT_FLAG = 0;

        public final View itemView;

        public final LinearLayout container;
        public final LinearLayout blockLayer;
        public final TextView writer;
        public final TextView created;
        public final TextView contents;
        public final EditText contentsEdit;
        public final TextView commitButton;
        public final TextView deleteButton;
        public final TextView editButton;
        public final TextView blockButton;
        public final TextView reportButton;
        public final TextView cancelButton;
        public final View divider;
        public final View commentBlockView;

        /**
         * All action views share this holder as their click listener, and onClick tells them apart
         * by identity.
         */
        public CommentHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.container = (LinearLayout) itemView.findViewById(R.id.llayout_container);
            this.writer = (TextView) itemView.findViewById(R.id.tview_item_comment_writer);
            this.created = (TextView) itemView.findViewById(R.id.tview_item_comment_created);
            this.contents = (TextView) itemView.findViewById(R.id.tview_item_comment_contents);
            this.contentsEdit = (EditText) itemView.findViewById(R.id.etext_item_comment_contents);
            this.editButton = (TextView) itemView.findViewById(R.id.tview_item_comment_edit);
            this.deleteButton = (TextView) itemView.findViewById(R.id.tview_item_comment_delete);
            this.cancelButton = (TextView) itemView.findViewById(R.id.tview_item_comment_cancel);
            this.commitButton = (TextView) itemView.findViewById(R.id.tview_item_comment_commit);
            this.divider = itemView.findViewById(R.id.viewLine2);
            this.blockLayer = (LinearLayout) itemView.findViewById(R.id.layer_block_report);

            ImageView ivListInfo = (ImageView) itemView.findViewById(R.id.ivListInfo);
            this.blockButton = (TextView) itemView.findViewById(R.id.tview_btn_block);
            this.reportButton = (TextView) itemView.findViewById(R.id.tview_btn_report);
            this.commentBlockView = itemView.findViewById(R.id.view_comment_block);

            itemView.setOnClickListener(this);
            reportButton.setOnClickListener(this);
            blockButton.setOnClickListener(this);
            commentBlockView.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            commitButton.setOnClickListener(this);
        }

        /**
         * 비로그인 상태 안내 팝업
         */
        public void showLoginNotice() {
            // Shows a confirm dialog with an empty title and the login notice text;
            // MultiActionClickListener receives this holder and the code 8.
            DialogRegistry.INSTANCE.showConfirm(
                    context,

                    "",

                    context.getResources().getString(R.string.login_notice_not_2),
                    new MultiActionClickListener(this, 8),
                    new DialogDismissListener3()
            );
        }


        /**
         * comment item click 처리
         *
         * @param view click 한 item
         */
        @Override
        public void onClick(View view) {

            int position = getAdapterPosition();

            CommentDetail comment = comments.size() > position && position >= 0
                    ? comments.get(position)
                    : null;

            // Returns for NO_POSITION (-1) or for a position no longer present in comments.
            if (comment == null) {
                return;
            }

            // commentView 자체 클릭시 팝업 닫히도록
            itemView.setOnClickListener(new CommentPopupDismissListener());

            // The row body reaches this branch only on its first tap, because the line above hands
            // later row taps to CommentPopupDismissListener. The button listeners are not
            // affected.
            if (view == itemView) {
                // nothing to do
            } else {

                // Block requires a login token and calls ActivityCommentV2 directly, so the
                // context must be that activity.
                if (view == blockButton) {

                    if (!UserManager.hasValidToken(context))
                    {
                        showLoginNotice();
                        return;
                    }

                    ((ActivityCommentV2) context).sendCommentUserBlock(true, comment.memberId, comment.memberName);

                } else if (view == reportButton) {

                    if (!UserManager.hasValidToken(context))
                    {
                        showLoginNotice();
                        return;
                    }

                    // 신고 팝업
                    comment.cid = boardId;
                    // The popup offers two report kinds. Each sends the comment, with cid now set
                    // to boardId, through ApiRequests.requestComment as ANOTHER or USER.
                    CommentPopupManager.getInstance().show(view, new CommentOptionListener() {

                        /**
                         * 기타 신고
                         *
                         * @param view ref to view
                         *
                         */
                        @Override
                        public void onReportAnotherClick(View view)
                        {
                            ActivityCommentReport.ReportTarget target = ActivityCommentReport.ReportTarget.COMMENT;
                            ApiRequests.requestComment(context, loaderManager, bookCode, comment, ActivityCommentReport.ReportType.ANOTHER);
                        }


                        /**
                         * 회원 신고
                         *
                         * @param view ref to view
                         *
                         */
                        @Override
                        public void onReportUserClick(View view)
                        {
                            ActivityCommentReport.ReportTarget target = ActivityCommentReport.ReportTarget.COMMENT;
                            ApiRequests.requestComment(context, loaderManager, bookCode, comment, ActivityCommentReport.ReportType.USER);
                        }
                    });

                } else if (view == deleteButton) {

                    // Deletion goes through a confirm dialog first; CommentDeleteListener receives
                    // the activity and the comment id.
                    if (context instanceof ActivityCommentV2) {
                        ActivityCommentV2 activityComment = ((ActivityCommentV2) context);
                        String commentId = comment.commentId;

                        // 삭제 확인 팝업
                        DialogRegistry.INSTANCE.showConfirm(
                                activityComment.activity,
                                "",
                                activityComment.getResources().getString(R.string.comment_contents_delete),
                                new CommentDeleteListener(activityComment, commentId),
                                new DialogDismissListener3()
                        );
                    }

                } else if (view == editButton) {

                    editModes[position] = true;

                    // Only one row is edited at a time. The earlier row's flag is cleared and a
                    // rebind is requested for it. The rebind runs on a later layout pass, so it
                    // sees the cleared flag and shows that row in mode 2.
                    if (editingPosition >= 0) {
                        // 혹시나 이전에 수정중이던 코멘트가 있다면 수정모드를 해제해준다.
                        notifyItemChanged(editingPosition);
                        editModes[editingPosition] = false;
                        editingPosition = position;

                    } else {
                        editingPosition = position;
                    }

                    setItemMode(position, 3);

                    // 입력창 막아준다
                    if(context instanceof ActivityCommentV2)
                    {
                        ActivityCommentV2 editMode = ((ActivityCommentV2)context);
                        // The activity's write box stays hidden until cancel or commit shows it
                        // again.
                        editMode.writeBox.setVisibility(View.GONE);
                    }

                } else if (view == cancelButton) {

                    // Cancel restores the text view and leaves the edit box content as typed; the
                    // next bind resets that content to comment.comment.
                    editModes[position] = false;
                    editingPosition = -1;
                    setItemMode(position, 2);

                    // 입력창 다시 살려준다
                    if(context instanceof ActivityCommentV2)
                    {
                        ActivityCommentV2 cancelMode = ((ActivityCommentV2) context);
                        cancelMode.writeBox.setVisibility(View.VISIBLE);
                    }

                    // 키보드 내린다
                    AppUtils.hideSoftKeyboard(context, null);

                } else if (view == commitButton) {

                    // Edit state is cleared before any request is made, so the row leaves edit
                    // mode whether or not the update is sent.
                    editModes[position] = false;
                    editingPosition = -1;

                    if (context instanceof ActivityCommentV2)
                    {
                        ActivityCommentV2 commitMode = ((ActivityCommentV2) context);
                        String commentId = comment.commentId;
                        // The new text is read through commentViews, meaning from the edit box of
                        // the holder last bound at this position.
                        String text = ((CommentViewHolderRefs) commentViews.get(position)).editText.getText().toString();

                        // 내용이 비어 있으면 안내, 아니면 수정 요청
                        if (AppUtils.isEmpty2(text)) {
                            // Empty text only shows a notice and sends no request; the row still
                            // leaves edit mode below.
                            DialogRegistry.INSTANCE.showTagged(
                                    commitMode.activity,
                                    "",
                                    commitMode.getResources().getString(R.string.comment_write_box_blank),
                                    new DialogDismissAltListener()
                            );
                        } else {
                            HttpRequest request = app.prefs.ApiRequests.modifyBookComment(commitMode, commentId, text);
                            // Request ids are offset from the counter by 4000000, so a counter
                            // value of 12 gives 4000012.
                            int requestId = RequestCounter.INSTANCE.getNumber() + 4000000;
                            CommentPostCallback callback = new CommentPostCallback(commitMode);
                            // Enqueued on the activity's network manager with CommentPostCallback,
                            // built from the activity, as the callback.
                            commitMode.getNetManager().enqueue(requestId, request, callback, true);
                        }
                    }

                    setItemMode(position, 2);

                    // 입력창 다시 살려준다
                    if(context instanceof ActivityCommentV2)
                    {
                        ActivityCommentV2 commitMode = ((ActivityCommentV2) context);
                        commitMode.writeBox.setVisibility(View.VISIBLE);
                    }

                    AppUtils.hideSoftKeyboard(context, null);

                } else if (view == commentBlockView) {
                    ((ActivityCommentV2) context).sendCommentUserBlock(false, comment.memberId, comment.memberName);
                }
            }
        }
    }
}
