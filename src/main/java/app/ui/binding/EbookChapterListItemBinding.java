/*
 * Holds one chapter row's root, cover image and genre, size, title and writer texts so an adapter
 * can fill them by field. There is no lookup or inflation code; the constructor stores what it is
 * given.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for one row of a downloaded book's chapter list
 * (ddd_setting_category_offline_booklist_detail_adapter). The adapter looks the views up itself.
 */
public final class EbookChapterListItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ImageView iviewCover;
    @NonNull
    public final TextView tviewGenre;
    @NonNull
    public final TextView tviewSize;
    @NonNull
    public final TextView tviewTitle;
    @NonNull
    public final TextView tviewWriter;

    /**
     * Positional arguments. The four TextViews share a type, so they must come as genre, size,
     * title, writer, or text lands in the wrong view.
     */
    public EbookChapterListItemBinding(@NonNull ConstraintLayout root, @NonNull ImageView iviewCover,
                                       @NonNull TextView tviewGenre, @NonNull TextView tviewSize,
                                       @NonNull TextView tviewTitle, @NonNull TextView tviewWriter) {
        this.root = root;
        this.iviewCover = iviewCover;
        this.tviewGenre = tviewGenre;
        this.tviewSize = tviewSize;
        this.tviewTitle = tviewTitle;
        this.tviewWriter = tviewWriter;
    }

    /**
     * Returns the ConstraintLayout root widened to View, the type ViewBinding declares.
     */
    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
