/*
 * Keeps one offline book row's views in fields: the root, two images (crlayoutAdult and the
 * cover), and text views for genre, intro, recommend, title, view and writer. The constructor
 * stores each view it is given, and getRoot returns the root, so the adapter must look the views
 * up before building an instance.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for one row of the offline ebook list (ddd_setting_category_offline_booklist_adapter).
 * The adapter looks the views up itself and passes them in.
 */
public final class EbookListItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ImageView crlayoutAdult;
    @NonNull
    public final ImageView iviewCover;
    @NonNull
    public final TextView tviewGenre;
    @NonNull
    public final TextView tviewIntro;
    @NonNull
    public final TextView tviewRecommend;
    @NonNull
    public final TextView tviewTitle;
    @NonNull
    public final TextView tviewView;
    @NonNull
    public final TextView tviewWriter;

    /**
     * Nothing is checked here. The six TextViews are interchangeable by type, so they must be
     * passed as genre, intro, recommend, title, view, writer; the two ImageViews likewise must
     * come as crlayoutAdult, then the cover.
     */
    public EbookListItemBinding(@NonNull ConstraintLayout root, @NonNull ImageView crlayoutAdult,
                                @NonNull ImageView iviewCover, @NonNull TextView tviewGenre,
                                @NonNull TextView tviewIntro, @NonNull TextView tviewRecommend,
                                @NonNull TextView tviewTitle, @NonNull TextView tviewView,
                                @NonNull TextView tviewWriter) {
        this.root = root;
        this.crlayoutAdult = crlayoutAdult;
        this.iviewCover = iviewCover;
        this.tviewGenre = tviewGenre;
        this.tviewIntro = tviewIntro;
        this.tviewRecommend = tviewRecommend;
        this.tviewTitle = tviewTitle;
        this.tviewView = tviewView;
        this.tviewWriter = tviewWriter;
    }

    /**
     * Returns the ConstraintLayout root widened to View, as ViewBinding requires.
     */
    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
