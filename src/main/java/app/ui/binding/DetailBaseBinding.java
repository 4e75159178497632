/*
 * Abstract data-binding base that holds twelve views of the event detail screen as final fields
 * for a subclass to supply. The base performs no lookups and sets no listeners. It hands
 * bindingComponent and root to ViewDataBinding, then stores each view argument as given, so the
 * views are readable directly by field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.belnovex.mobile.cu.CUWebView;

/**
 * Data-binding base for the event detail screen (layout activity_eventdetail): the web view with
 * the event, the comment list and the comment write box. Each field is named after its view
 * id, which is noted.
 */
public abstract class DetailBaseBinding extends ViewDataBinding {
    /** etext_comment_contents */
    @NonNull
    public final EditText etextCommentContents;
    /** llayout_book_choose */
    @NonNull
    public final LinearLayout llayoutBookChoose;
    /** llayout_BookCode */
    @NonNull
    public final LinearLayout llayoutBookCode;
    /** llayout_Comment */
    @NonNull
    public final LinearLayout llayoutComment;
    /** llayout_comment_writeBox */
    @NonNull
    public final LinearLayout llayoutCommentWriteBox;
    /** llayout_Criticism_Comment_Contents_Notice */
    @NonNull
    public final LinearLayout llayoutCriticismCommentContentsNotice;
    /** nView_Wrap */
    @NonNull
    public final NestedScrollView nViewWrap;
    /** review_comment_contents_list */
    @NonNull
    public final RecyclerView reviewCommentContentsList;
    /** tview_book_choose */
    @NonNull
    public final TextView tviewBookChoose;
    /** tview_comment_commit */
    @NonNull
    public final TextView tviewCommentCommit;
    /** tview_comment_contents_notice */
    @NonNull
    public final TextView tviewCommentContentsNotice;
    /** wview_Contents */
    @NonNull
    public final CUWebView wviewContents;

    /**
     * Public, but the class is abstract, so only a subclass constructor can call it. Arguments are
     * positional, and the five LinearLayouts and three TextViews can be swapped among themselves
     * without a compile error.
     */
    public DetailBaseBinding(Object bindingComponent, View root, EditText etextCommentContents, LinearLayout llayoutBookChoose, LinearLayout llayoutBookCode,
                             LinearLayout llayoutComment, LinearLayout llayoutCommentWriteBox, LinearLayout llayoutCriticismCommentContentsNotice, NestedScrollView nViewWrap, RecyclerView reviewCommentContentsList,
                             TextView tviewBookChoose, TextView tviewCommentCommit, TextView tviewCommentContentsNotice, CUWebView wviewContents) {
        // Zero observable local fields, so this base registers no variables for ViewDataBinding to
        // track for change notification.
        super(bindingComponent, root, 0);
        // Fields are set after super returns. The NonNull annotations are not enforced, so a null
        // argument is stored and fails only when that field is used.
        this.etextCommentContents = etextCommentContents;
        this.llayoutBookChoose = llayoutBookChoose;
        this.llayoutBookCode = llayoutBookCode;
        this.llayoutComment = llayoutComment;
        this.llayoutCommentWriteBox = llayoutCommentWriteBox;
        this.llayoutCriticismCommentContentsNotice = llayoutCriticismCommentContentsNotice;
        this.nViewWrap = nViewWrap;
        this.reviewCommentContentsList = reviewCommentContentsList;
        this.tviewBookChoose = tviewBookChoose;
        this.tviewCommentCommit = tviewCommentCommit;
        this.tviewCommentContentsNotice = tviewCommentContentsNotice;
        this.wviewContents = wviewContents;
    }
}
