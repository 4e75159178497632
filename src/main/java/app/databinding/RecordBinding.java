/*
 * Gathers the views of the records screen: the back button and app bar with the book's cover,
 * image, title, writer, chapter count and status, the nested edit bar binding, the tab row and the
 * ViewPager2 whose pages the tabs switch between. The root LinearLayout is what getRoot hands
 * back. All fields are final and only set by the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding for fragment_record, the bookmark and highlight records of the open book.
 * RecordFragment looks the views up itself.
 */
public final class RecordBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final LinearLayoutCompat btnBack;
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final View barViewStatus;
    @NonNull
    public final ImageView bookCover;
    @NonNull
    public final ImageView bookImage;
    /**
     * The edit bar is kept as its own binding rather than a view, so its cancel, submit and
     * select-all views are reached as editTopBar.cancel and so on, with editTopBar.getRoot() for
     * the bar as a whole.
     */
    @NonNull
    public final EditTopBarBinding editTopBar;
    @NonNull
    public final LinearLayout writerIcon;
    @NonNull
    public final LinearLayout belowAppbarLayout;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final TextView cntChapter;
    @NonNull
    public final TextView status;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView writer;
    @NonNull
    public final ViewPager2 pager;

    /**
     * Takes fifteen views in field order; the four TextViews (chapter count, status, title,
     * writer) and the two ImageViews share types, so a swapped pair still compiles.
     */
    public RecordBinding(@NonNull LinearLayout root, @NonNull LinearLayoutCompat btnBack,
                         @NonNull AppBarLayout appBarLayout, @NonNull View barViewStatus,
                         @NonNull ImageView bookCover, @NonNull ImageView bookImage,
                         @NonNull EditTopBarBinding editTopBar, @NonNull LinearLayout writerIcon,
                         @NonNull LinearLayout belowAppbarLayout, @NonNull TabLayout tabLayout,
                         @NonNull TextView cntChapter, @NonNull TextView status, @NonNull TextView title,
                         @NonNull TextView writer, @NonNull ViewPager2 pager) {
        this.root = root;
        this.btnBack = btnBack;
        this.appBarLayout = appBarLayout;
        this.barViewStatus = barViewStatus;
        this.bookCover = bookCover;
        this.bookImage = bookImage;
        this.editTopBar = editTopBar;
        this.writerIcon = writerIcon;
        this.belowAppbarLayout = belowAppbarLayout;
        this.tabLayout = tabLayout;
        this.cntChapter = cntChapter;
        this.status = status;
        this.title = title;
        this.writer = writer;
        this.pager = pager;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
