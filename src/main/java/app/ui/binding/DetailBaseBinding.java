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
 * the event, the comment list and the comment write box. The fields keep the short names
 * ActivityEventDetail reads; each one's view id is noted.
 */
public abstract class DetailBaseBinding extends ViewDataBinding {
    /** etext_comment_contents */
    @NonNull
    public final EditText a;
    /** llayout_book_choose */
    @NonNull
    public final LinearLayout b;
    /** llayout_BookCode */
    @NonNull
    public final LinearLayout c;
    /** llayout_Comment */
    @NonNull
    public final LinearLayout d;
    /** llayout_comment_writeBox */
    @NonNull
    public final LinearLayout e;
    /** llayout_Criticism_Comment_Contents_Notice */
    @NonNull
    public final LinearLayout f;
    /** nView_Wrap */
    @NonNull
    public final NestedScrollView g;
    /** review_comment_contents_list */
    @NonNull
    public final RecyclerView h;
    /** tview_book_choose */
    @NonNull
    public final TextView i;
    /** tview_comment_commit */
    @NonNull
    public final TextView j;
    /** tview_comment_contents_notice */
    @NonNull
    public final TextView k;
    /** wview_Contents */
    @NonNull
    public final CUWebView l;

    public DetailBaseBinding(Object bindingComponent, View root, EditText a, LinearLayout b, LinearLayout c,
                             LinearLayout d, LinearLayout e, LinearLayout f, NestedScrollView g, RecyclerView h,
                             TextView i, TextView j, TextView k, CUWebView l) {
        super(bindingComponent, root, 0);
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
    }
}
