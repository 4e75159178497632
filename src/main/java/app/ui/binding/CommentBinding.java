/*
 * Gives a chapter comment screen's twelve views named fields: a text input with its write box and
 * commit text, a notice area with its text, a swipe-to-refresh wrapper with the comment list, an
 * info image, and a top menu with back area, title and count. Nothing is looked up or checked
 * here, and both root accessors return the same first view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the reader's chapter comment list: holds the views the caller looked up, all non-null; the first one is the root.
 */
public final class CommentBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final EditText etextCommentContents;
    @NonNull
    public final ImageView infoImg;
    @NonNull
    public final LinearLayout llayoutCommentContentsNotice;
    @NonNull
    public final LinearLayout llayoutCommentTopMenuBack;
    @NonNull
    public final LinearLayout llayoutCommentWriteBox;
    @NonNull
    public final RecyclerView reviewCommentContentsList;
    @NonNull
    public final SwipeRefreshLayout srlayoutCommentRefresh;
    @NonNull
    public final TextView tviewCommentCommit;
    @NonNull
    public final TextView tviewCommentContentsNotice;
    @NonNull
    public final TextView tviewCommentTopMenuCount;
    @NonNull
    public final TextView tviewCommentTopMenuTitle;

    /**
     * Arguments are stored in the order given. Four LinearLayouts and four TextViews share a type
     * each, so two of them can be swapped without a compile error. The NonNull annotations are not
     * checked at runtime.
     */
    public CommentBinding(@NonNull LinearLayout rootLayout, @NonNull EditText etextCommentContents, @NonNull ImageView infoImg, @NonNull LinearLayout llayoutCommentContentsNotice, @NonNull LinearLayout llayoutCommentTopMenuBack, @NonNull LinearLayout llayoutCommentWriteBox, @NonNull RecyclerView reviewCommentContentsList, @NonNull SwipeRefreshLayout srlayoutCommentRefresh, @NonNull TextView tviewCommentCommit, @NonNull TextView tviewCommentContentsNotice, @NonNull TextView tviewCommentTopMenuCount, @NonNull TextView tviewCommentTopMenuTitle) {
        this.rootLayout = rootLayout;
        this.etextCommentContents = etextCommentContents;
        this.infoImg = infoImg;
        this.llayoutCommentContentsNotice = llayoutCommentContentsNotice;
        this.llayoutCommentTopMenuBack = llayoutCommentTopMenuBack;
        this.llayoutCommentWriteBox = llayoutCommentWriteBox;
        this.reviewCommentContentsList = reviewCommentContentsList;
        this.srlayoutCommentRefresh = srlayoutCommentRefresh;
        this.tviewCommentCommit = tviewCommentCommit;
        this.tviewCommentContentsNotice = tviewCommentContentsNotice;
        this.tviewCommentTopMenuCount = tviewCommentTopMenuCount;
        this.tviewCommentTopMenuTitle = tviewCommentTopMenuTitle;
    }

    /**
     * Satisfies ViewBinding, so code that only knows the interface still gets rootLayout, typed
     * here as LinearLayout.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Not part of the ViewBinding interface. It returns the same rootLayout as getRoot, so the two
     * must stay in step if the root changes.
     */
    @NonNull
    public LinearLayout getRootView() {
        return rootLayout;
    }
}

