/*
 * Shows a list of comments in a RecyclerView; the signed-in writer can edit or delete their own
 * comments, and other readers can block or report a writer. Binding records each row's views in
 * items by position and picks a display state through setItemState, while editFlags and
 * editPosition track the single row being edited so that a rebind keeps it open. Edits are sent as
 * a PUT through the post-detail activity, and delete, block and report hand off to activity
 * methods, dialogs and a popup. editFlags is sized from comments when the adapter is built, so
 * initCommentEditMode must run again whenever the list changes length.
 */
package app.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.ViewInflater;
import app.auth2.UserManager;
import app.model.CommentSummary;
import app.model.CommentViewHolderRefs;
import app.net.HttpRequest;
import app.net.ImageLoader;
import app.popup.CommentOptionListener;
import app.popup.CommentPopupManager;
import app.popup.DialogRegistry;
import app.post.PostCommentCallback;
import app.prefs.ServerConfig;

import app.prefs.PrefsHelper;

import app.reader.listeners.ViewClickListener;
import app.ui.ActionClickListener;
import app.ui.handlers.DialogDismissClickListener5;
import app.util.ApiRequests;
import app.util.AppUtils;
import app.util.GlideUtils;
import app.util.RequestCounter;

import com.belnovex.mobile.ActivityCommentReport;
import com.belnovex.mobile.ActivityCriticismDetail;
import com.belnovex.mobile.R;
import app.ui.handlers.DialogDismissClickListener2;
import com.belnovex.mobile.view.contentboard.ActivityPostDetail;

import java.util.ArrayList;
import java.util.List;

// 댓글 Adapter
public final class CommentAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * This is the backing list for rows: getItemCount and every position lookup read it, so it
     * must stay in step with editFlags.
     */
    public List<CommentSummary> comments;
    /**
     * Row view references, indexed by adapter position. They are filled during binding and padded
     * with nulls so any position can be set, and setItemState and CommentFocusTask read from here.
     */
    public final ArrayList items;
    /**
     * One flag per comment, telling whether that row is in edit mode. It is indexed by position,
     * so its length must be at least comments.size().
     */
    public Boolean[] editFlags;
    /**
     * The position of the row currently in edit mode, or -1 when no row is being edited.
     */
    public int editPosition;
    /**
     * This value is passed to the report request only. Ownership of a comment is decided against
     * the stored str_user_member_id instead.
     */
    public String memberId;
    public final LoaderManager loaderManager;

    public CommentAdapter(Context context, LoaderManager loaderManager, String memberId, ArrayList<CommentSummary> comments) {
        this.memberId = "";
        this.comments = new ArrayList<>();
        this.context = context;
        this.loaderManager = loaderManager;
        // The image loader is obtained with this context and loader manager before any row is
        // bound.
        ImageLoader.obtain(context, loaderManager);
        this.memberId = memberId;
        this.comments = comments;
        this.items = new ArrayList();
        // The flags are sized from the list just assigned, so the given list must not be null.
        initCommentEditMode();
    }

    /**
     * Switches one row's views among three states. State 2 shows the text with edit and delete.
     * State 3 hides the text and shows cancel and commit. Any other value, such as 1, shows the
     * text with the block and report layer. Nothing happens while the entry for that position is
     * null, and a position at or past the size of items throws.
     */
    public void setItemState(int position, int state) {
        if (this.items.get(position) != null) {
            ((CommentViewHolderRefs) this.items.get(position)).blockLayer.setVisibility(View.GONE);
            if (state == 2) {
                ((CommentViewHolderRefs) this.items.get(position)).contents.setVisibility(View.VISIBLE);
                ((CommentViewHolderRefs) this.items.get(position)).editText.setVisibility(View.GONE);
                ((CommentViewHolderRefs) this.items.get(position)).blockLayer.setVisibility(View.GONE);
                ((CommentViewHolderRefs) this.items.get(position)).deleteButton.setVisibility(View.VISIBLE);
                ((CommentViewHolderRefs) this.items.get(position)).editButton.setVisibility(View.VISIBLE);
                ((CommentViewHolderRefs) this.items.get(position)).cancelButton.setVisibility(View.GONE);
                ((CommentViewHolderRefs) this.items.get(position)).commitButton.setVisibility(View.GONE);
            } else if (state == 3) {
                ((CommentViewHolderRefs) this.items.get(position)).contents.setVisibility(View.GONE);
                ((CommentViewHolderRefs) this.items.get(position)).editText.postDelayed(new CommentFocusTask(this, position), 100L);
                ((CommentViewHolderRefs) this.items.get(position)).blockLayer.setVisibility(View.GONE);
                ((CommentViewHolderRefs) this.items.get(position)).deleteButton.setVisibility(View.GONE);
                ((CommentViewHolderRefs) this.items.get(position)).editButton.setVisibility(View.GONE);
                ((CommentViewHolderRefs) this.items.get(position)).cancelButton.setVisibility(View.VISIBLE);
                ((CommentViewHolderRefs) this.items.get(position)).commitButton.setVisibility(View.VISIBLE);
            } else {
                ((CommentViewHolderRefs) this.items.get(position)).contents.setVisibility(View.VISIBLE);
                ((CommentViewHolderRefs) this.items.get(position)).editText.setVisibility(View.GONE);
                ((CommentViewHolderRefs) this.items.get(position)).blockLayer.setVisibility(View.VISIBLE);
                ((CommentViewHolderRefs) this.items.get(position)).deleteButton.setVisibility(View.GONE);
                ((CommentViewHolderRefs) this.items.get(position)).editButton.setVisibility(View.GONE);
                ((CommentViewHolderRefs) this.items.get(position)).cancelButton.setVisibility(View.GONE);
                ((CommentViewHolderRefs) this.items.get(position)).commitButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.comments.size();
    }

    /**
     * Takes every row out of edit mode. For example, three comments give [false, false, false] and
     * editPosition -1.
     */
    public void initCommentEditMode() {
        this.editFlags = new Boolean[this.comments.size()];
        if (this.editFlags.length > 0) {
            // A new Boolean[] holds nulls, and onBindViewHolder unboxes editFlags[position], so
            // each slot is set to false explicitly.
            for (int i = 0; i < this.editFlags.length; i++) {
                this.editFlags[i] = false;
            }
        }

        this.editPosition = -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder myViewHolder = (CommentViewHolder) holder;
        if (holder != null) {
            // A fresh refs object is made on every bind, so items points at the views currently
            // showing this position even after recycling.
            CommentViewHolderRefs commentRef = new CommentViewHolderRefs();
            commentRef.contents = myViewHolder.contents;
            commentRef.editText = myViewHolder.editText;
            commentRef.blockLayer = myViewHolder.blockLayer;
            commentRef.editButton = myViewHolder.editButton;
            commentRef.deleteButton = myViewHolder.deleteButton;
            commentRef.cancelButton = myViewHolder.cancelButton;
            commentRef.commitButton = myViewHolder.commitButton;

            // Pads items with nulls up to position so that the set below has a slot. For example,
            // size 2 and position 4 add entries at 2, 3 and 4.
            if (this.items.size() <= position) {
                for (int i = this.items.size(); i <= position; i++) {
                    this.items.add(i, (Object) null);
                }
            }

            this.items.set(position, commentRef);
            // The comment is looked up with a range check, which gives null when the position is
            // outside the list.
            CommentSummary comment = this.comments.size() > position && position >= 0 ? this.comments.get(position) : null;
            String nickName = comment.memberName;
            myViewHolder.writer.setText(nickName);
            // The created timestamp is reformatted to the yyyy.MM.dd HH:mm pattern for display.
            String created = AppUtils.formatDateString(comment.created, "yyyy.MM.dd HH:mm");
            myViewHolder.created.setText(created);
            myViewHolder.contents.setText(comment.comment);
            // The edit box is reloaded with the saved text on each bind, so a rebind replaces any
            // unsaved text in it.
            myViewHolder.editText.setText(comment.comment);
            // The block cover is shown only when isBlockedComment is exactly Y.
            if ("Y".equals(comment.isBlockedComment)) {
                myViewHolder.blockView.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.blockView.setVisibility(View.GONE);
            }

            ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
            myViewHolder.writerImage.setScaleType(scaleType);
            Context context = this.context;
            // The profile image loads through Glide into the writer image, which is scaled with
            // FIT_CENTER.
            GlideUtils.getGlideRequests(context).load(comment.profile).into(myViewHolder.writerImage);
            boolean isMine = false;
            // A row counts as the reader's own only with a valid token and a comment member id
            // equal to the stored str_user_member_id. comment.memberId is the receiver of equals,
            // so it must not be null here.
            if (UserManager.hasValidToken(context)) {
                String memberId = comment.memberId;
                String myMemberId = PrefsHelper.getString(context, "str_user_member_id");
                if (memberId.equals(myMemberId)) {
                    isMine = true;
                }
            }

            // Own rows use state 3 while their edit flag is set and state 2 otherwise, so a row
            // scrolled away mid-edit comes back in edit mode. All other rows use state 1.
            if (isMine) {
                if (this.editFlags[position]) {
                    this.setItemState(position, 3);
                } else {
                    this.setItemState(position, 2);
                }
            } else {
                this.setItemState(position, 1);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from adapter_item_criticism_comment without being attached to the
        // parent.
        View inflate = ViewInflater.inflate(parent, R.layout.adapter_item_criticism_comment, parent, false);
        return new CommentViewHolder(inflate);
    }

    /**
     * Flips isBlockedComment between Y and N on every comment by the given member and leaves any
     * other value as it is, then redraws the whole list. For example, two comments by the same
     * member that are both marked N both become Y.
     */
    public void replaceBlockData(String memberId) {
        // 항목 차단/차단해제
        for (CommentSummary cmt : comments) {
            // memberId is the receiver of equals, so it must not be null, while comments whose
            // memberId is null simply never match.
            if (memberId.equals(cmt.memberId)) {
                String blockTxt = cmt.isBlockedComment;

                if ("Y".equals(blockTxt)) {
                    blockTxt = "N";
                } else if ("N".equals(blockTxt)) {
                    blockTxt = "Y";
                }

                cmt.isBlockedComment = blockTxt;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Holds one row's views and handles all of its clicks; the holder itself is registered as the
     * listener for the row and for each button.
     */
    public final class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View itemView;
        public final TextView writer;
        public final TextView created;
        public final TextView contents;
        public final EditText editText;
        public final TextView editButton;
        public final TextView deleteButton;
        public final TextView cancelButton;
        public final TextView commitButton;
        public final ImageView writerImage;
        public final TextView blockButton;
        public final View blockView;
        public final LinearLayout blockLayer;
        public final TextView reportButton;
        public static final int defaultState = 0;

        public CommentViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.writer = itemView.findViewById(R.id.tview_item_comment_writer);
            this.created = itemView.findViewById(R.id.tview_item_comment_created);
            this.contents = itemView.findViewById(R.id.tview_item_comment_contents);
            this.editText = itemView.findViewById(R.id.etext_item_comment_contents);
            this.editButton = itemView.findViewById(R.id.tview_item_comment_edit);
            this.deleteButton = itemView.findViewById(R.id.tview_item_comment_delete);
            this.cancelButton = itemView.findViewById(R.id.tview_item_comment_cancel);
            this.commitButton = itemView.findViewById(R.id.tview_item_comment_commit);
            this.writerImage = itemView.findViewById(R.id.iview_item_comment_writer_image);
            this.blockLayer = itemView.findViewById(R.id.layer_block_report);
            ImageView listInfoView = itemView.findViewById(R.id.ivListInfo);
            this.blockButton = itemView.findViewById(R.id.tview_btn_block);
            this.reportButton = itemView.findViewById(R.id.tview_btn_report);
            this.blockView = itemView.findViewById(R.id.view_comment_block);
            this.itemView.setOnClickListener(this);
            this.blockButton.setOnClickListener(this);
            this.reportButton.setOnClickListener(this);
            this.blockView.setOnClickListener(this);
            this.deleteButton.setOnClickListener(this);
            this.editButton.setOnClickListener(this);
            this.cancelButton.setOnClickListener(this);
            this.commitButton.setOnClickListener(this);
        }

        /**
         * Shows a confirm dialog with the login_notice_not_2 text. It is used when block or report
         * is tapped without a valid token.
         */
        public void showLoginNotice() {
            DialogRegistry.INSTANCE.showConfirm(CommentAdapter.this.context, "", CommentAdapter.this.context.getResources().getString(R.string.login_notice_not_2),
                    new ViewClickListener(this, 15), new DialogDismissClickListener5(5));
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time. A position outside comments, such as the -1
            // reported for a row no longer in the adapter, ends the click.
            int idx = this.getAdapterPosition();
            Context context = CommentAdapter.this.context;
            CommentSummary comment = CommentAdapter.this.comments.size() > idx && idx >= 0 ? CommentAdapter.this.comments.get(idx) : null;
            if (comment == null) {
                return;
            }

            // Taps on the row itself do nothing; only the buttons and the block cover act.
            if (view != this.itemView) {
                if (view == this.deleteButton) {
                    // Delete works only inside ActivityPostDetail, and the confirm dialog's action
                    // listener receives the comment id.
                    if (!(context instanceof ActivityPostDetail)) {
                        return;
                    }

                    ActivityPostDetail activity = (ActivityPostDetail) context;
                    String commentId = comment.commentId;
                    DialogRegistry.INSTANCE.showConfirm(activity.activity, "", activity.getResources().getString(R.string.comment_contents_delete),
                            new ActionClickListener(8, activity, commentId), new DialogDismissClickListener2());
                } else if (view == this.editButton) {
                    // Only one row is edited at a time: the row that was previously open has its
                    // flag cleared and is rebound to state 2 through notifyItemChanged. For
                    // example, with row 2 open, tapping edit on row 5 sets flag 5, clears flag 2,
                    // rebinds row 2 and sets editPosition to 5.
                    CommentAdapter.this.editFlags[idx] = true;
                    if (CommentAdapter.this.editPosition >= 0) {
                        CommentAdapter.this.editFlags[CommentAdapter.this.editPosition] = false;
                        CommentAdapter.this.notifyItemChanged(CommentAdapter.this.editPosition);
                        CommentAdapter.this.editPosition = idx;
                    } else {
                        CommentAdapter.this.editPosition = idx;
                    }

                    CommentAdapter.this.setItemState(idx, 3);
                    // While a row is being edited, the criticism screen's own write box is hidden.
                    // It is shown again on cancel or commit.
                    if (context instanceof ActivityCriticismDetail) {
                        ((ActivityCriticismDetail) context).commentWriteBox.setVisibility(View.GONE);
                    }
                } else if (view == this.cancelButton) {
                    // Cancel leaves the typed text in the edit box and only switches the views
                    // back to state 2.
                    CommentAdapter.this.editFlags[idx] = false;
                    CommentAdapter.this.editPosition = -1;
                    CommentAdapter.this.setItemState(idx, 2);
                    if (context instanceof ActivityCriticismDetail) {
                        ((ActivityCriticismDetail) context).showWriteBox();
                    }

                    AppUtils.hideSoftKeyboard(context, this.editText);
                } else if (view == this.commitButton) {
                    // Edit mode is cleared before anything is sent, so the row returns to state 2
                    // even when the text is blank or the request later fails.
                    CommentAdapter.this.editFlags[idx] = false;
                    CommentAdapter.this.editPosition = -1;
                    if (context instanceof ActivityPostDetail) {
                        ActivityPostDetail activity = (ActivityPostDetail) context;
                        String commentId = comment.commentId;
                        // The text is read from the refs stored in items for this position, which
                        // point at the edit box currently bound there.
                        String contents = ((CommentViewHolderRefs) CommentAdapter.this.items.get(idx)).editText.getText().toString();
                        // Blank text shows a notice instead of sending anything.
                        if (AppUtils.isEmpty(contents)) {
                            DialogRegistry.INSTANCE.showTagged(activity.activity, "",
                                    activity.getResources().getString(R.string.comment_write_box_blank), new DialogDismissClickListener2());
                        } else {
                            // 댓글 수정 요청 (PUT)
                            ActivityPostDetail postActivity = activity.activity;
                            HttpRequest request = new HttpRequest();
                            request.method = "PUT";
                            ServerConfig config = ServerConfig.INSTANCE;
                            request.setUrl(config.getValue("api_host").concat(config.getValue("api_post_comment")));
                            request.addAllParams(app.prefs.ApiRequests.buildCommonPairs(postActivity));
                            // The common pairs are added first, and the token parameter is added
                            // only when the stored token is valid.
                            if (UserManager.hasValidToken(postActivity)) {
                                request.addParam("token", PrefsHelper.getString(postActivity, "str_user_token"));
                            }
                            request.addParam("comment_id", commentId);
                            request.addParam("comment", contents);
                            // Request ids are the counter value plus 4000000; for example, a
                            // counter of 17 gives 4000017. PostCommentCallback handles the reply.
                            int requestId = RequestCounter.INSTANCE.getNumber() + 4000000;
                            PostCommentCallback callback = new PostCommentCallback(activity);
                            activity.getNetManager().enqueue(requestId, request, callback, true);
                        }
                        ActivityPostDetail detailActivity = (ActivityPostDetail) context;
                        // The list scrolls to the comment's position plus 3; for example, comment
                        // 0 scrolls to item 3 of commentList.
                        int targetAdapterIdx = idx + 3;
                        if (targetAdapterIdx != -1) {
                            detailActivity.commentList.smoothScrollToPosition(targetAdapterIdx);
                        }
                    }

                    // After a commit, the views return to state 2 in every activity, and the
                    // keyboard is hidden from the edit box.
                    CommentAdapter.this.setItemState(idx, 2);
                    if (context instanceof ActivityCriticismDetail) {
                        ((ActivityCriticismDetail) context).showWriteBox();
                    }

                    AppUtils.hideSoftKeyboard(context, this.editText);
                } else if (view == this.blockButton) {
                    // Block needs a valid token; without one, the login notice appears instead.
                    // With a token, it acts only inside ActivityPostDetail, passing true with the
                    // writer's member id and name.
                    if (!UserManager.hasValidToken(context)) {
                        this.showLoginNotice();
                    } else if (context instanceof ActivityPostDetail) {
                        ((ActivityPostDetail) context).sendCommentUserBlock(true, comment.memberId, comment.memberName);
                    }
                } else if (view == this.reportButton) {
                    if (!UserManager.hasValidToken(context)) {
                        this.showLoginNotice();
                    } else {
                        // Report opens a popup anchored on the tapped view. Both of its choices
                        // send the same request with the adapter's memberId and the clicked
                        // comment, differing only in ReportType ANOTHER or USER.
                        CommentPopupManager.getInstance().show(view, new CommentOptionListener() {
                            @Override
                            public void onReportAnotherClick(View v) {
                                Context context = CommentAdapter.this.context;
                                LoaderManager loaderManager = CommentAdapter.this.loaderManager;
                                String memberId = CommentAdapter.this.memberId;
                                ApiRequests.requestBelnovexPostComment(context, loaderManager, memberId, comment,
                                        ActivityCommentReport.ReportType.ANOTHER);
                            }

                            @Override
                            public void onReportUserClick(View v) {
                                Context context = CommentAdapter.this.context;
                                LoaderManager loaderManager = CommentAdapter.this.loaderManager;
                                String memberId = CommentAdapter.this.memberId;
                                ApiRequests.requestBelnovexPostComment(context, loaderManager, memberId, comment,
                                        ActivityCommentReport.ReportType.USER);
                            }
                        });
                    }
                } else if (view == this.blockView) {
                    // Tapping the blocked-comment cover calls the same block method with false
                    // instead of true, and no token check is made first.
                    if (context instanceof ActivityPostDetail) {
                        ((ActivityPostDetail) context).sendCommentUserBlock(false, comment.memberId, comment.memberName);
                    }
                }
            }
        }
    }
}
