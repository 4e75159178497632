/*
 * Displays a list of CommentDetail entries, lets the signed-in writer edit or delete their own
 * comments, and lets users block or report other writers. editStates keeps one Boolean per
 * position telling whether that row is in edit mode: resetEditStates sizes it from comments and
 * fills it with FALSE, and onBindViewHolder reads it to choose between the plain text and the edit
 * box. CommentViewHolder.onClick handles every control and assumes the context is an
 * ActivityComment, whose write box it hides during an edit and shows again afterwards.
 * replaceBlockData flips the blocked flag for all comments of one member and redraws the whole
 * list.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.ViewInflater;
import app.auth2.UserManager;
import app.model.CommentDetail;
import app.net.HttpRequest;
import app.net.ImageLoader;
import app.popup.CommentOptionListener;
import app.popup.CommentPopupManager;
import app.popup.DialogRegistry;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.clicks.ClickDispatcher;
import app.ui.handlers.BookmarkDismissListener;
import app.ui.handlers.CommentDeleteClickListener;
import app.ui.handlers.CommentEditCallback;
import app.ui.handlers.DialogDismissClickListener2;
import app.ui.handlers.MultiDialogClickListener;
import app.util.ApiRequests;
import app.util.AppUtils;
import app.util.GlideUtils;
import app.util.RequestCounter;

import com.belnovex.mobile.ActivityComment;
import com.belnovex.mobile.ActivityCommentReport;
import com.belnovex.mobile.R;

import java.util.ArrayList;
import java.util.List;

public final class CommentAdapter extends RecyclerView.Adapter {
   public final Context context;
   public final LoaderManager loaderManager;
   public List<CommentDetail> comments;
   public String userId;
   /**
    * Indexed by adapter position, with one slot per comment as counted when resetEditStates last
    * ran. onBindViewHolder unboxes a slot directly, which is why every slot is filled with FALSE
    * instead of being left null.
    */
   public Boolean[] editStates;

   public CommentAdapter(final Context context, final LoaderManager loaderManager, final String userId, final ArrayList<CommentDetail> initialComments) {
      this.comments = new ArrayList();
      // Defaults assigned before the arguments overwrite them below.
      this.userId = "";
      this.context = context;
      this.loaderManager = loaderManager;
      ImageLoader.obtain(context, loaderManager);
      this.userId = userId;
      this.comments = initialComments;
      // Runs after comments is assigned, so the array length matches initialComments; an empty
      // list gives a zero-length array.
      this.resetEditStates();
   }

   public final void resetEditStates() {
      this.editStates = new Boolean[this.comments.size()];

      if (this.editStates.length > 0) {
         for (int i = 0; i < this.editStates.length; ++i) {
            this.editStates[i] = Boolean.FALSE;
         }
      }
   }

   /**
    * Returns null instead of throwing for any index outside 0..size-1, including
    * RecyclerView.NO_POSITION (-1). Callers treat null as nothing to show or do.
    */
   public final Object getItem(final int index) {
      if (this.comments.size() > index && index >= 0) {
         return this.comments.get(index);
      }
      return null;
   }

   @Override
   public final int getItemCount() {
      return this.comments.size();
   }

   @Override
   public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
      final CommentViewHolder commentViewHolder = (CommentViewHolder) viewHolder;
      final CommentDetail comment = (CommentDetail) this.getItem(position);
      // Either a missing holder or a missing comment ends the bind and leaves the row's views
      // untouched.
      if (commentViewHolder == null) {
         return;
      }
      if (comment == null) {
         return;
      }

      // A sponsor comment (isSponsor exactly "Y") gets the tinted background; any other value,
      // null included, gets the white one. Both branches set a background, so a recycled row never
      // keeps the previous comment's.
      if ("Y".equals(comment.isSponsor)) {
         commentViewHolder.container.setBackground(AppUtils.getDrawableCompat(this.context, R.drawable.bg_shape_rect_ecf3fc_dadada));
      } else {
         commentViewHolder.container.setBackground(AppUtils.getDrawableCompat(this.context, R.drawable.bg_shape_rect_ffffff_dadada));
      }

      commentViewHolder.writerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
      GlideUtils.getGlideRequests(this.context).load(comment.profile).into(commentViewHolder.writerImage);

      commentViewHolder.writerName.setText(comment.memberName);

      // The created value is formatted as year.month.day hour:minute, for example 2.5 hours into a
      // day gives "… 02:30".
      final String dateStr = AppUtils.formatDateString(comment.created, "yyyy.MM.dd HH:mm");
      commentViewHolder.createdText.setText(dateStr);

      commentViewHolder.contentsText.setText(comment.comment);
      // The edit box is reset to the stored text on every bind, which discards unsaved typing
      // whenever the row is rebound.
      commentViewHolder.contentsEdit.setText(comment.comment);
      commentViewHolder.contentsText.setTextColor(Color.parseColor("#333333"));
      commentViewHolder.listInfoIcon.setVisibility(View.GONE);

      if ("Y".equals(comment.isBlockedComment)) {
         commentViewHolder.blockView.setVisibility(View.VISIBLE);
      } else {
         commentViewHolder.blockView.setVisibility(View.GONE);
      }

      // Every row starts from the non-owner layout, with the writer menu and edit controls hidden
      // and block/report shown; the owner check below switches this round.
      commentViewHolder.writerMenu.setVisibility(View.GONE);
      commentViewHolder.modifyBaseView.setVisibility(View.GONE);
      commentViewHolder.blockReportLayer.setVisibility(View.VISIBLE);

      // 유저정보가 있고 아이디 일치.
      if (UserManager.hasValidToken(this.context) && comment.memberId.equals(PrefsHelper.getString(this.context, "str_user_member_id"))) {
         commentViewHolder.blockReportLayer.setVisibility(View.GONE);

         // When true, the row shows the edit box with the cursor placed after the last character,
         // plus the commit/cancel set in place of the edit/delete set.
         if (this.editStates[position]) {
            commentViewHolder.contentsText.setVisibility(View.GONE);
            commentViewHolder.contentsEdit.setVisibility(View.VISIBLE);
            commentViewHolder.contentsEdit.requestFocus();
            commentViewHolder.contentsEdit.setSelection(commentViewHolder.contentsEdit.getText().toString().length());
            commentViewHolder.modifyView.setVisibility(View.VISIBLE);
            commentViewHolder.modifyBaseView.setVisibility(View.GONE);
         } else {
            commentViewHolder.contentsEdit.setVisibility(View.GONE);
            commentViewHolder.contentsText.setVisibility(View.VISIBLE);
            commentViewHolder.modifyView.setVisibility(View.GONE);
            commentViewHolder.modifyBaseView.setVisibility(View.VISIBLE);
         }

         commentViewHolder.writerMenu.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
      // Every row uses the same layout, and viewType is not consulted.
      final View inflate = ViewInflater.inflate(viewGroup, R.layout.adapter_item_comment, viewGroup, false);
      return this.new CommentViewHolder(inflate);
   }

   /**
    * For each comment whose memberId matches, "Y" becomes "N" and "N" becomes "Y", while any other
    * value is left alone. A member with three comments flips all three, and notifyDataSetChanged
    * then rebinds every row so the block overlay follows. memberId must not be null.
    */
   public final void replaceBlockData(final String memberId) {
      for (final CommentDetail comment : this.comments) {
         if (memberId.equals(comment.memberId)) {
            if ("Y".equals(comment.isBlockedComment)) {
               comment.isBlockedComment = "N";
            } else if ("N".equals(comment.isBlockedComment)) {
               comment.isBlockedComment = "Y";
            }
         }
      }

      this.notifyDataSetChanged();
   }

   /**
    * Holds one row's views and acts as the click listener for the row root and seven child views,
    * all routed through onClick.
    */
   public final class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      public static final int DEFAULT_VALUE = 0;
      public final View root;
      public final ImageView writerImage;
      public final TextView writerName;
      public final TextView createdText;
      public final TextView contentsText;
      public final EditText contentsEdit;
      public final RelativeLayout writerMenu;
      public final TextView deleteButton;
      public final TextView cancelButton;
      public final TextView editButton;
      public final TextView commitButton;
      public final LinearLayout modifyView;
      public final LinearLayout modifyBaseView;
      public final LinearLayout blockReportLayer;
      public final ImageView listInfoIcon;
      public final TextView reportButton;
      public final TextView blockButton;
      public final View blockView;
      public final LinearLayout container;

      public CommentViewHolder(final View view) {
         super(view);
         this.root = view;
         this.container = (LinearLayout) view.findViewById(R.id.llayout_container);
         this.writerImage = view.findViewById(R.id.iview_item_comment_writer_image);
         this.writerName = view.findViewById(R.id.tview_item_comment_writer);
         this.createdText = view.findViewById(R.id.tview_item_comment_created);
         this.contentsText = view.findViewById(R.id.tview_item_comment_contents);
         this.contentsEdit = view.findViewById(R.id.etext_item_comment_contents);
         this.writerMenu = view.findViewById(R.id.rlayout_item_comment_writer_menu);
         this.deleteButton = view.findViewById(R.id.tview_item_comment_delete);
         this.cancelButton = view.findViewById(R.id.tview_item_comment_cancel);
         this.editButton = view.findViewById(R.id.tview_item_comment_edit);
         this.commitButton = view.findViewById(R.id.tview_item_comment_commit);
         this.modifyView = view.findViewById(R.id.llayoutModifySetView);
         this.modifyBaseView = view.findViewById(R.id.llayoutModifyBaseView);
         this.blockReportLayer = view.findViewById(R.id.layer_block_report);
         this.listInfoIcon = view.findViewById(R.id.ivListInfo);
         this.reportButton = view.findViewById(R.id.tview_btn_report);
         this.blockButton = view.findViewById(R.id.tview_btn_block);
         this.blockView = view.findViewById(R.id.view_comment_block);
         view.setOnClickListener(this);
         this.blockView.setOnClickListener(this);
         this.reportButton.setOnClickListener(this);
         this.blockButton.setOnClickListener(this);
         this.cancelButton.setOnClickListener(this);
         this.deleteButton.setOnClickListener(this);
         this.editButton.setOnClickListener(this);
         this.commitButton.setOnClickListener(this);
      }

      /**
       * Shown by the block and report buttons when no valid token is stored. It is a confirm
       * dialog whose positive action is a ClickDispatcher built with this holder and code 8, and
       * whose negative action is a MultiDialogClickListener with code 1.
       */
      public final void showLoginNotice() {
         DialogRegistry.INSTANCE.showConfirm(
                 CommentAdapter.this.context,
                 "",
                 CommentAdapter.this.context.getResources().getString(R.string.login_notice_not_2), new ClickDispatcher(this, 8), new MultiDialogClickListener(1)
         );
      }

      @Override
      public final void onClick(final View view) {
         // Position is read at click time, so a row that moved since binding still maps to its
         // current comment. A null from getItem, for example at NO_POSITION, drops the click.
         final int currentPosition = this.getAdapterPosition();
         final CommentDetail comment = (CommentDetail) CommentAdapter.this.getItem(currentPosition);
         if (comment == null) {
            return;
         }

         // A tap on the row body itself does nothing; only the child controls act.
         if (view == this.root) {
            return;
         }

         final Context context = CommentAdapter.this.context;

         // Leaves edit mode without sending anything. The edit box keeps the typed text until the
         // next bind resets it from comment.comment, and the activity's write box is shown again.
         if (view == this.cancelButton) {
            this.contentsEdit.setVisibility(View.GONE);
            this.contentsText.setVisibility(View.VISIBLE);
            CommentAdapter.this.editStates[currentPosition] = Boolean.FALSE;
            this.modifyBaseView.setVisibility(View.VISIBLE);
            this.modifyView.setVisibility(View.GONE);
            AppUtils.hideSoftKeyboard(context, null);
            ((ActivityComment) context).writeBox.setVisibility(View.VISIBLE);
            return;
         }

         if (view == this.editButton) {
            // 다른 코멘트편집 표시를 해제한다.
            for (int j = 0; j < CommentAdapter.this.editStates.length; ++j) {
               if (CommentAdapter.this.editStates[j]) {
                  CommentAdapter.this.editStates[j] = Boolean.FALSE;
                  CommentAdapter.this.notifyItemChanged(j);
               }
            }

            // Other rows in edit mode were cleared and rebound above; this row is switched in
            // place without a rebind, so only one position holds TRUE after the loop.
            CommentAdapter.this.editStates[currentPosition] = Boolean.TRUE;
            this.contentsText.setVisibility(View.GONE);
            this.contentsEdit.setVisibility(View.VISIBLE);
            this.contentsEdit.requestFocus();
            this.contentsEdit.setSelection(this.contentsEdit.getText().toString().length());
            this.modifyBaseView.setVisibility(View.GONE);
            this.modifyView.setVisibility(View.VISIBLE);
            AppUtils.showSoftKeyboard(context, this.contentsEdit);
            ((ActivityComment) context).writeBox.setVisibility(View.GONE);
            return;
         }

         if (view == this.commitButton) {
            final ActivityComment activityComment = (ActivityComment) context;
            final String commentId = comment.commentId;
            final String comment2 = this.contentsEdit.getText().toString();
            // A blank edit only shows a notice and sends no request, but the row still leaves edit
            // mode in the steps below.
            if (AppUtils.isEmpty2(comment2)) {
               DialogRegistry.INSTANCE.showTagged(
                       activityComment.activity,
                       "",
                       activityComment.getResources().getString(R.string.comment_write_box_blank),
                       new BookmarkDismissListener()
               );
            } else {
               final HttpRequest httpData;
               // When the activity has an eventId, the update is a PUT built here from api_host
               // plus api_event_comment, the common params, the token when valid, the comment id,
               // the new text and ul=ko. Book comments use the request from modifyBookComment;
               // both builders come from app.prefs.ApiRequests, not the imported app.util one.
               if (AppUtils.hasText(activityComment.eventId)) {
                  httpData = new HttpRequest();
                  httpData.method = "PUT";
                  final ServerConfig instance = ServerConfig.INSTANCE;
                  httpData.setUrl(instance.getString("api_host").concat(instance.getString("api_event_comment")));
                  httpData.addAllParams(app.prefs.ApiRequests.buildCommonPairs(activityComment.activity));
                  if (UserManager.hasValidToken(activityComment.activity)) {
                     httpData.addParam("token", PrefsHelper.getString(activityComment.activity, "str_user_token"));
                  }
                  httpData.addParam("comment_id", commentId);
                  httpData.addParam("comment", comment2);
                  httpData.addParam("ul", "ko");
               } else {
                  httpData = app.prefs.ApiRequests.modifyBookComment(activityComment.activity, commentId, comment2);
               }
               // The request id is RequestCounter's number plus 4000000. CommentEditCallback
               // receives the activity, the row position and the new text.
               activityComment.getNetManager().enqueue(RequestCounter.INSTANCE.getNumber() + 4000000, httpData, new CommentEditCallback(activityComment, currentPosition, comment2), true);
            }

            // The row returns to view mode at once, before the server answers, so contentsText
            // keeps the text it was last bound with until the list is rebound.
            this.contentsEdit.setVisibility(View.GONE);
            this.contentsText.setVisibility(View.VISIBLE);
            this.modifyBaseView.setVisibility(View.VISIBLE);
            this.modifyView.setVisibility(View.GONE);
            AppUtils.hideSoftKeyboard(context, null);
            ((ActivityComment) context).writeBox.setVisibility(View.VISIBLE);
            CommentAdapter.this.editStates[currentPosition] = Boolean.FALSE;
            return;
         }

         // Deletion happens only through the confirm dialog's positive listener, which is given
         // the activity and the comment id.
         if (view == this.deleteButton) {
            final ActivityComment activityComment2 = (ActivityComment) context;
            final String commentId2 = comment.commentId;
            DialogRegistry.INSTANCE.showConfirm(
                    activityComment2.activity,
                    "",
                    activityComment2.getResources().getString(R.string.comment_contents_delete),
                    new CommentDeleteClickListener(activityComment2, commentId2),
                    new DialogDismissClickListener2()
            );
            return;
         }

         // Blocking needs a valid token and otherwise shows the login notice. This path passes
         // true to sendCommentUserBlock, while a tap on the block overlay below passes false for
         // the same member, without any token check.
         if (view == this.blockButton) {
            if (!UserManager.hasValidToken(context)) {
               this.showLoginNotice();
            } else {
               ((ActivityComment) context).sendCommentUserBlock(true, comment.memberId, comment.memberName);
            }
            return;
         }

         if (view == this.reportButton) {
            if (!UserManager.hasValidToken(context)) {
               this.showLoginNotice();
               return;
            }

            // The popup offers two report choices, and each sends requestComment for this comment
            // with the adapter's context, loader manager and userId. The two choices differ only
            // in ReportType, USER or ANOTHER.
            CommentPopupManager.getInstance().show(view, new CommentOptionListener() {
               @Override
               public void onReportUserClick(View v) {
                  ApiRequests.requestComment(CommentAdapter.this.context, CommentAdapter.this.loaderManager, CommentAdapter.this.userId, comment, ActivityCommentReport.ReportType.USER);
               }

               @Override
               public void onReportAnotherClick(View v) {
                  ApiRequests.requestComment(CommentAdapter.this.context, CommentAdapter.this.loaderManager, CommentAdapter.this.userId, comment, ActivityCommentReport.ReportType.ANOTHER);
               }
            });
         } else if (view == this.blockView) {
            ((ActivityComment) context).sendCommentUserBlock(false, comment.memberId, comment.memberName);
         }
      }
   }
}
