/*
 * Lists the comments on one criticism post. The signed-in writer of a comment can edit or delete
 * it in place, while other readers get block and report actions. Each bound row stores its views
 * in commentHolders under its position, and setItemMode switches them between three modes: 1 for
 * another member's comment, 2 for one's own comment at rest, and 3 for editing. editModes and
 * editingPosition keep at most one row in edit mode at a time. Button taps call the hosting
 * ActivityCriticismDetail for blocking, deleting and the edit callback, or send report and update
 * requests.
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
import com.belnovex.mobile.ActivityCriticismDetail;
import com.belnovex.mobile.R;

import java.util.ArrayList;
import java.util.List;

import app.auth.ViewInflater;
import app.auth2.UserManager;
import app.model.CommentSummary;
import app.model.CommentViewHolderRefs;
import app.net.HttpRequest;
import app.net.ImageLoader;
import app.popup.CommentOptionListener;
import app.popup.CommentPopupManager;
import app.popup.DialogRegistry;
import app.prefs.PrefsHelper;

import app.prefs.ServerConfig;
import app.reader.listeners.MultiTargetClickListener;
import app.ui.handlers.ChapterDismissListener;
import app.ui.handlers.CriticismCommentDeleteListener;
import app.ui.handlers.CriticismDetailRefreshCallback;
import app.ui.handlers.DialogDismissClickListener3;
import app.ui.handlers.DialogDismissClickListener4;
import app.util.ApiRequests;
import app.util.AppUtils;
import app.util.GlideUtils;
import app.util.RequestCounter;

public final class CommentAdapter2 extends RecyclerView.Adapter {
    public final LoaderManager loaderManager;
    /**
     * editModes is sized from this list, so both must keep the same length.
     */
    public List<CommentSummary> comments = new ArrayList();
    /**
     * One flag per comment, true while that row is being edited. onBindViewHolder reads it so a
     * rebound row comes back in the same mode.
     */
    public Boolean[] editModes;
    /**
     * Position of the row in edit mode, or -1 when none. A second edit uses it to close the first.
     */
    public int editingPosition;
    public String criticismId = "";
    public String authorId = "";
    /**
     * Indexed by adapter position, it holds the views last bound at each position, or null for
     * positions never bound. setItemMode and CommentFocusTask reach a row's views through it
     * rather than through the holder.
     */
    public final ArrayList<CommentViewHolderRefs> commentHolders = new ArrayList();
    public final Context context;

    public final int getItemCount() {
        return this.comments.size();
    }

    public CommentAdapter2(Context context, LoaderManager loaderManager, String criticismId, String authorId, ArrayList<CommentSummary> commentList) {
        super();
        this.context = context;
        this.loaderManager = loaderManager;
        ImageLoader.obtain(context, loaderManager);
        this.criticismId = criticismId;
        this.authorId = authorId;
        this.comments = commentList;
        this.initCommentEditMode();
    }

    /**
     * Puts every row in non-edit mode. It must run again whenever comments changes size, since
     * editModes shares its positions.
     */
    public final void initCommentEditMode() {
        this.editModes = new Boolean[this.comments.size()];
        int i = 0;
        while(true) {
            if (i >= this.editModes.length) {
                break;
            }

            this.editModes[i] = false;
            ++i;
        }

        this.editingPosition = -1;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder vh = (CommentViewHolder)holder;
        if (vh != null) {
            CommentViewHolderRefs refs = new CommentViewHolderRefs();
            refs.contents = vh.contentsView;
            refs.editText = vh.editView;
            refs.blockLayer = vh.blockLayout;
            refs.editButton = vh.editButton;
            refs.deleteButton = vh.deleteButton;
            refs.cancelButton = vh.cancelButton;
            refs.commitButton = vh.commitButton;

            if (this.commentHolders.size() <= position) {
                // Pads the list with nulls so set can address this position. For example, with two
                // entries and position 4, nulls go in at 2, 3 and 4, and then index 4 is replaced.
                for(int i = this.commentHolders.size(); i <= position; ++i) {
                    this.commentHolders.add(i, null);
                }
            }

            this.commentHolders.set(position, refs);

            CommentSummary comment = this.comments.size() > position && position >= 0 ? this.comments.get(position) : null;
            vh.writerView.setText(comment.memberName);
            vh.createdView.setText(AppUtils.formatDateString(comment.created, "yyyy.MM.dd HH:mm"));
            // Only "Y" shows the block overlay; any other value hides it.
            if ("Y".equals(comment.isBlockedComment)) {
                vh.blockView.setVisibility(View.VISIBLE);
            } else {
                vh.blockView.setVisibility(View.GONE);
            }

            vh.contentsView.setText(comment.comment);
            // The edit field is refilled with the saved text on every bind, so edit mode always
            // starts from the stored comment.
            vh.editView.setText(comment.comment);
            vh.writerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            GlideUtils.getGlideRequests(this.context).load(comment.profile).into(vh.writerImage);

            // A comment counts as the user's own only when a valid token exists and its member id
            // matches the stored one, so signed-out users always get mode 1.
            boolean isUsed = UserManager.hasValidToken(this.context) && comment.memberId.equals(PrefsHelper.getString(this.context, "str_user_member_id"));

            // Own comments take mode 3 if their flag is set, else mode 2; all others take mode 1.
            if (isUsed) {
                if (this.editModes[position]) {
                    this.setItemMode(position, 3);
                } else {
                    this.setItemMode(position, 2);
                }
            } else {
                this.setItemMode(position, 1);
            }
        }

    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ViewInflater.inflate(parent,R.layout.adapter_item_criticism_comment, parent, false);
        CommentViewHolder holder = new CommentViewHolder(itemView);
        return holder;
    }

    /**
     * Flips the block flag between "Y" and "N" on every comment by the given member and leaves
     * other values alone. It then redraws every row, since that member's comments can sit anywhere
     * in the list.
     */
    public final void replaceBlockData(String memberId) {

        for (CommentSummary comments : comments) {
            if (memberId.equals(comments.memberId)) {
                String isBlockedComment = comments.isBlockedComment;
                if ("Y".equals(isBlockedComment)) {
                    isBlockedComment = "N";
                } else if ("N".equals(isBlockedComment)) {
                    isBlockedComment = "Y";
                }
                comments.isBlockedComment = isBlockedComment;
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * One listener serves the row and all its buttons, and onClick tells them apart by comparing
     * the clicked view with the stored fields.
     */
    public final class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View itemView;
        public final TextView writerView;
        public final TextView createdView;
        public final TextView contentsView;
        public final EditText editView;
        public final TextView editButton;
        public final TextView deleteButton;
        public final TextView cancelButton;
        public final TextView commitButton;
        public final ImageView writerImage;
        public final LinearLayout blockLayout;
        public final TextView blockButton;
        public final TextView reportButton;
        public final View blockView;

        public CommentViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            this.writerView = itemView.findViewById(R.id.tview_item_comment_writer);
            this.createdView = itemView.findViewById(R.id.tview_item_comment_created);
            this.contentsView = itemView.findViewById(R.id.tview_item_comment_contents);
            this.editView = itemView.findViewById(R.id.etext_item_comment_contents);
            this.editButton = itemView.findViewById(R.id.tview_item_comment_edit);
            this.deleteButton = itemView.findViewById(R.id.tview_item_comment_delete);
            this.cancelButton = itemView.findViewById(R.id.tview_item_comment_cancel);
            this.commitButton = itemView.findViewById(R.id.tview_item_comment_commit);
            this.writerImage = itemView.findViewById(R.id.iview_item_comment_writer_image);
            this.blockLayout = itemView.findViewById(R.id.layer_block_report);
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
        * Lowest valid position, used as the lower bound in the range check below.
        */
       public static final int defaultIndex = 0;

        public final void onClick(View view) {

            // 글 상세 주입정보
            final int position = this.getAdapterPosition();
            Context context = CommentAdapter2.this.context;

            // 상세정보 로드
            final CommentSummary summary = CommentAdapter2.this.comments.size() > position && position >= defaultIndex ?
                    CommentAdapter2.this.comments.get(position) : null;

            // getAdapterPosition gives -1 while the row has no position. That fails the range
            // check, leaves summary null, and the tap is dropped here.
            if( summary == null ) {
                return;
            }


            // A tap on the row itself does nothing; only the buttons act.
            if( view != itemView ) {
                // Blocking here and unblocking through blockView both pass the writer's id and
                // name to the activity, and the boolean picks which one. The context has to be an
                // ActivityCriticismDetail.
                if( view == blockButton ) {
                    ((ActivityCriticismDetail)context).sendCommentUserBlock(true, summary.memberId, summary.memberName );
                    return;
                } else if( view == reportButton ) {
                    // Reporting needs a signed-in user. Without a token, a confirm dialog shows
                    // the login notice. With one, a popup offers two report options that send the
                    // same request with different ReportType values.
                    if (!UserManager.hasValidToken(context)) {
                        DialogRegistry.INSTANCE.showConfirm(context, "",
                                context.getResources().getString(R.string.login_notice_not_2),
                                new MultiTargetClickListener(this, 6), new DialogDismissClickListener3( 2));
                    } else {
                        CommentPopupManager.getInstance().show(view, new CommentOptionListener() {
                            public void onReportUserClick(View it) {
                                ApiRequests.requestCriticismComment(CommentAdapter2.this.context, CommentAdapter2.this.loaderManager, CommentAdapter2.this.criticismId, summary, CommentAdapter2.this.authorId, ActivityCommentReport.ReportType.USER);
                            }

                            public void onReportAnotherClick(View it) {
                                ApiRequests.requestCriticismComment(CommentAdapter2.this.context, CommentAdapter2.this.loaderManager, CommentAdapter2.this.criticismId, summary, CommentAdapter2.this.authorId, ActivityCommentReport.ReportType.ANOTHER);
                            }
                        });
                    }
                    return;
                } else if( view == deleteButton ) {
                    // Deletion asks for confirmation first, and the listener gets the activity and
                    // this comment's id.
                    if (context instanceof ActivityCriticismDetail) {
                        ActivityCriticismDetail detail = (ActivityCriticismDetail) context;
                        String commentId = summary.commentId;
                        DialogRegistry.INSTANCE.showConfirm(detail.activity, "",
                                detail.getResources().getString(R.string.comment_contents_delete),
                                new CriticismCommentDeleteListener(detail, commentId), new DialogDismissClickListener4());
                    }
                    return;
                } else if( view == this.editButton ) {
                    // Marks this row as being edited. If another row was in edit mode, its flag is
                    // cleared and it is rebound so it drops back to mode 2. In both cases
                    // editingPosition then points here.
                    CommentAdapter2.this.editModes[position] = true;

                    if (CommentAdapter2.this.editingPosition >= defaultIndex) {
                        CommentAdapter2.this.editModes[CommentAdapter2.this.editingPosition] = false;
                        CommentAdapter2.this.notifyItemChanged(CommentAdapter2.this.editingPosition);
                        CommentAdapter2.this.editingPosition = position;
                    } else {
                        CommentAdapter2.this.editingPosition = position;
                    }

                    // Switches this row to mode 3 directly rather than rebinding it, and hides the
                    // activity's write box while editing.
                    CommentAdapter2.this.setItemMode(position, 3);

                    if (context instanceof ActivityCriticismDetail) {
                        ((ActivityCriticismDetail) context).commentWriteBox.setVisibility( View.GONE );
                    }
                    return;
                } else if( view == cancelButton ) {
                    // Leaves edit mode without saving. The typed text stays in the field until the
                    // next bind refills it from the comment.
                    CommentAdapter2.this.editModes[position] = false;
                    CommentAdapter2.this.editingPosition = -1;
                    CommentAdapter2.this.setItemMode(position, 2);

                    if (context instanceof ActivityCriticismDetail) {
                        ((ActivityCriticismDetail) context).showWriteBox();
                    }
                    AppUtils.hideSoftKeyboard(context, (EditText)null);
                    return;
                } else if( view == this.commitButton ) {
                    // 수정 모드 완료 - 실제 수정 저장
                    CommentAdapter2.this.editModes[position] = false;
                    // Edit mode is closed before the text is checked, so an empty entry shows the
                    // blank notice and still puts the row back in mode 2.
                    CommentAdapter2.this.editingPosition = -1;

                    if (context instanceof ActivityCriticismDetail) {
                        ActivityCriticismDetail detail = (ActivityCriticismDetail) context;
                        String commentId = summary.commentId;
                        // The text comes from the edit field stored for this position at bind
                        // time.
                        String contents = CommentAdapter2.this.commentHolders.get(position).editText.getText().toString();
                        if (AppUtils.isEmpty2(contents)) {
                            DialogRegistry.INSTANCE.showTagged(detail.activity, "",
                                    detail.getResources().getString(R.string.comment_write_box_blank), new ChapterDismissListener());
                        } else {
                            ActivityCriticismDetail activity = detail.activity;
                            // Saves the edit with a PUT to the comment endpoint built from
                            // ServerConfig. It sends the common parameters, the token when signed
                            // in, the comment id, the new text and "ko" as "ul".
                            HttpRequest request = new HttpRequest();
                            request.method = "PUT";
                            ServerConfig config = ServerConfig.INSTANCE;
                            request.setUrl(config.get("api_host").concat(config.get("api_criticism_comment")));
                            request.addAllParams(app.prefs.ApiRequests.buildCommonPairs(activity));
                            if (UserManager.hasValidToken(activity)) {
                                request.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
                            }
                            request.addParam("comment_id", commentId);
                            request.addParam("comment", contents);
                            request.addParam("ul", "ko");
                            // The request id is the next counter value plus 4000000. The callback
                            // is built around the detail activity and runs when the queued request
                            // finishes.
                            int requestId = RequestCounter.INSTANCE.getNumber() + 4000000;
                            CriticismDetailRefreshCallback callback = new CriticismDetailRefreshCallback(detail);
                            detail.getNetManager().enqueue(requestId, request, callback, true);
                        }
                    }

                    // 설정적용
                    CommentAdapter2.this.setItemMode(position, 2);

                    // Mode 2 is set without waiting for the request, so the contents view still
                    // shows the old text here. As with cancel, the write box returns and the
                    // keyboard is hidden.
                    if (context instanceof ActivityCriticismDetail) {
                        ((ActivityCriticismDetail) context).showWriteBox();
                    }
                    AppUtils.hideSoftKeyboard(context, (EditText)null);
                    return;
                } else if( view == blockView ) {
                    ((ActivityCriticismDetail) context).sendCommentUserBlock(false, summary.memberId, summary.memberName);
                    return;
                }
            }
        }
    }

    /**
     * Mode 2 shows the text with edit and delete. Mode 3 hides the text and shows cancel and
     * commit. Any other value, in practice 1, shows the text with the block and report layer.
     * Positions whose stored views are null are skipped.
     */
    public final void setItemMode(int position, int mode) {
        if (this.commentHolders.get(position) != null ) {
            if (mode == 2) {
                this.commentHolders.get(position).contents.setVisibility( View.VISIBLE );
                this.commentHolders.get(position).editText.setVisibility( View.GONE );
                this.commentHolders.get(position).blockLayer.setVisibility( View.GONE );
                this.commentHolders.get(position).deleteButton.setVisibility( View.VISIBLE );
                this.commentHolders.get(position).editButton.setVisibility( View.VISIBLE );
                this.commentHolders.get(position).cancelButton.setVisibility( View.GONE );
                this.commentHolders.get(position).commitButton.setVisibility( View.GONE );
            } else if (mode == 3) {
                this.commentHolders.get(position).contents.setVisibility( View.GONE );
                // The edit field is not shown here; CommentFocusTask shows and focuses it 100 ms
                // later.
                this.commentHolders.get(position).editText.postDelayed(new CommentFocusTask(this, position), 100L);
                this.commentHolders.get(position).blockLayer.setVisibility( View.GONE );
                this.commentHolders.get(position).deleteButton.setVisibility( View.GONE );
                this.commentHolders.get(position).editButton.setVisibility( View.GONE );
                this.commentHolders.get(position).cancelButton.setVisibility( View.VISIBLE );
                this.commentHolders.get(position).commitButton.setVisibility( View.VISIBLE );
            } else {
                this.commentHolders.get(position).contents.setVisibility( View.VISIBLE );
                this.commentHolders.get(position).editText.setVisibility( View.GONE );
                this.commentHolders.get(position).blockLayer.setVisibility( View.VISIBLE );
                this.commentHolders.get(position).deleteButton.setVisibility( View.GONE );
                this.commentHolders.get(position).editButton.setVisibility( View.GONE );
                this.commentHolders.get(position).cancelButton.setVisibility( View.GONE );
                this.commentHolders.get(position).commitButton.setVisibility( View.GONE );
            }
        }
    }
}
