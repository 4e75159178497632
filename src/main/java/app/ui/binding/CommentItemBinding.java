/*
 * Looks up the fourteen child views of one comment row by resource id and keeps them as fields. An
 * adapter can then reach the writer name, time, text, profile image and the edit, delete, report,
 * block, cancel and commit controls without searching again. inflate builds the row and then calls
 * bind, and bind also works alone on a row view that already exists. The constructor is private,
 * so these two static methods are the only ways to get an instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.belnovex.mobile.R;

/**
 * View binding of one comment row in the reader's comment list (layout adapter_recyclerview_item_comment).
 */
public final class CommentItemBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot. It is whatever view bind received, so its class is
     * that of the layout's top element.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView commentBlockButton;

    @NonNull
    public final TextView commentContentsXml;

    @NonNull
    public final TextView commentDeleteButton;

    @NonNull
    public final TextView commentEditButton;

    @NonNull
    public final EditText commentEditContents;

    /**
     * Typed as plain View, as are rlayoutItemCommentWriterMenu and viewCommentBlock. Any view
     * class under these ids passes bind, and only View methods are available without a cast.
     */
    @NonNull
    public final View commentLayout;

    @NonNull
    public final ImageView commentProfileImage;

    @NonNull
    public final TextView commentReportButton;

    @NonNull
    public final TextView commentWriteTime;

    @NonNull
    public final TextView commentWriterName;

    @NonNull
    public final View rlayoutItemCommentWriterMenu;

    @NonNull
    public final TextView tviewItemCommentCancel;

    @NonNull
    public final TextView tviewItemCommentCommit;

    @NonNull
    public final View viewCommentBlock;

    /**
     * Private because bind has already confirmed that each argument is non-null before it calls
     * this.
     */
    private CommentItemBinding(@NonNull View rootView, @NonNull TextView commentBlockButton, @NonNull TextView commentContentsXml, @NonNull TextView commentDeleteButton, @NonNull TextView commentEditButton, @NonNull EditText commentEditContents, @NonNull View commentLayout, @NonNull ImageView commentProfileImage, @NonNull TextView commentReportButton, @NonNull TextView commentWriteTime, @NonNull TextView commentWriterName, @NonNull View rlayoutItemCommentWriterMenu, @NonNull TextView tviewItemCommentCancel, @NonNull TextView tviewItemCommentCommit, @NonNull View viewCommentBlock) {
        this.rootView = rootView;
        this.commentBlockButton = commentBlockButton;
        this.commentContentsXml = commentContentsXml;
        this.commentDeleteButton = commentDeleteButton;
        this.commentEditButton = commentEditButton;
        this.commentEditContents = commentEditContents;
        this.commentLayout = commentLayout;
        this.commentProfileImage = commentProfileImage;
        this.commentReportButton = commentReportButton;
        this.commentWriteTime = commentWriteTime;
        this.commentWriterName = commentWriterName;
        this.rlayoutItemCommentWriterMenu = rlayoutItemCommentWriterMenu;
        this.tviewItemCommentCancel = tviewItemCommentCancel;
        this.tviewItemCommentCommit = tviewItemCommentCommit;
        this.viewCommentBlock = viewCommentBlock;
    }

    /**
     * Returns the view given to bind; for a row made by inflate, that is the freshly inflated
     * layout root.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must be non-null, since it is dereferenced to add the
     * row. When it is false, parent may be null; otherwise the inflater only uses it to build
     * layout parameters.
     */
    @NonNull
    public static CommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false even when attaching was asked for, so the return value
        // is the row's own root rather than parent. Adding it by hand afterwards keeps bind
        // working on the row itself.
        View root = inflater.inflate(R.layout.adapter_recyclerview_item_comment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any addView, so if an id is missing the exception comes when the row
        // is already inside parent.
        return bind(root);
    }

    /**
     * Finds every child view by id; a missing one throws NullPointerException naming its id.
     */
    @NonNull
    public static CommentItemBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so that, when a check fails, the message names
        // exactly the id just tried.
        int id;
        id = R.id.comment_block_button;
        // findChildViewById searches the views beneath rootView and the result is cast to the
        // local's type. A view of another class under this id therefore fails with
        // ClassCastException here, before the null check.
        TextView commentBlockButton = ViewBindings.findChildViewById(rootView, id);
        if (commentBlockButton == null) {
            // getResourceName turns the int id into a package:type/entry name for the message.
            // Checks run in field order and stop at the first absence: if comment_delete_button
            // and comment_layout were both missing, only comment_delete_button would be reported.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.comment_contents_xml;
        TextView commentContentsXml = ViewBindings.findChildViewById(rootView, id);
        if (commentContentsXml == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.comment_delete_button;
        TextView commentDeleteButton = ViewBindings.findChildViewById(rootView, id);
        if (commentDeleteButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.comment_edit_button;
        TextView commentEditButton = ViewBindings.findChildViewById(rootView, id);
        if (commentEditButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.comment_edit_contents;
        EditText commentEditContents = ViewBindings.findChildViewById(rootView, id);
        if (commentEditContents == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.comment_layout;
        View commentLayout = ViewBindings.findChildViewById(rootView, id);
        if (commentLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.comment_profile_image;
        ImageView commentProfileImage = ViewBindings.findChildViewById(rootView, id);
        if (commentProfileImage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.comment_report_button;
        TextView commentReportButton = ViewBindings.findChildViewById(rootView, id);
        if (commentReportButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.comment_write_time;
        TextView commentWriteTime = ViewBindings.findChildViewById(rootView, id);
        if (commentWriteTime == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.comment_writer_name;
        TextView commentWriterName = ViewBindings.findChildViewById(rootView, id);
        if (commentWriterName == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.rlayout_item_comment_writer_menu;
        View rlayoutItemCommentWriterMenu = ViewBindings.findChildViewById(rootView, id);
        if (rlayoutItemCommentWriterMenu == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.tview_item_comment_cancel;
        TextView tviewItemCommentCancel = ViewBindings.findChildViewById(rootView, id);
        if (tviewItemCommentCancel == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.tview_item_comment_commit;
        TextView tviewItemCommentCommit = ViewBindings.findChildViewById(rootView, id);
        if (tviewItemCommentCommit == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.view_comment_block;
        View viewCommentBlock = ViewBindings.findChildViewById(rootView, id);
        if (viewCommentBlock == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // Reached only when all fourteen lookups found a view. rootView itself is not searched by
        // id and becomes the root unchanged.
        return new CommentItemBinding(rootView, commentBlockButton, commentContentsXml, commentDeleteButton, commentEditButton, commentEditContents, commentLayout, commentProfileImage, commentReportButton, commentWriteTime, commentWriterName, rlayoutItemCommentWriterMenu, tviewItemCommentCancel, tviewItemCommentCommit, viewCommentBlock);
    }
}

