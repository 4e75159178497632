/*
 * Abstract data-binding base that keeps the cover views of cu_main_book_cover as public final
 * fields, which a generated subclass fills through its constructor. Nothing here reads or changes
 * the views; callers reach them directly through the fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of cu_main_book_cover under the names CUMainBookCover and the search book list use.
 * BookInfoBinding passes them in this order: image frame; ad, adult, award, cover, rank and
 * hide icons; noble-event, noble-free-chapter, award, banbanmu, history and nobless rows; the
 * cover overlay; the free-chapter, history, score and tag texts.
 */
public abstract class BookInfoBindingBase extends ViewDataBinding {
    /**
     * Each field is set once in the constructor and cannot be replaced afterwards.
     */
    @NonNull public final FrameLayout imageFrame;
    @NonNull public final ImageView badgeView;
    @NonNull public final ImageView newBadge;
    @NonNull public final ImageView voteImage;
    @NonNull public final ImageView cover;
    @NonNull public final ImageView rankBadge;
    @NonNull public final ImageView upBadge;
    @NonNull public final LinearLayout eventBadge;
    @NonNull public final LinearLayout freeBadge;
    @NonNull public final LinearLayout voteLayout;
    @NonNull public final LinearLayout completeBadge;
    @NonNull public final LinearLayout timeBadge;
    @NonNull public final LinearLayout saleBadge;
    @NonNull public final RelativeLayout overlay;
    @NonNull public final TextView voteText;
    @NonNull public final TextView topShadow;
    @NonNull public final TextView bottomShadow;
    @NonNull public final TextView titleBadge;

    /**
     * Parameters are matched purely by position. Many share a type, so passing two views of the
     * same type in the wrong order compiles and silently binds the wrong view.
     */
    protected BookInfoBindingBase(Object bindingComponent, View root, FrameLayout imageFrame,
            ImageView badgeView, ImageView newBadge, ImageView voteImage, ImageView cover,
            ImageView rankBadge, ImageView upBadge, LinearLayout eventBadge, LinearLayout freeBadge,
            LinearLayout voteLayout, LinearLayout completeBadge, LinearLayout timeBadge,
            LinearLayout saleBadge, RelativeLayout overlay, TextView voteText, TextView topShadow,
            TextView bottomShadow, TextView titleBadge) {
        // A local field count of 0 tells ViewDataBinding there are no observable variables to
        // listen to.
        super(bindingComponent, root, 0);
        // @NonNull is only an annotation: nothing here rejects a null view, so the subclass must
        // pass views that exist in the layout.
        this.imageFrame = imageFrame;
        this.badgeView = badgeView;
        this.newBadge = newBadge;
        this.voteImage = voteImage;
        this.cover = cover;
        this.rankBadge = rankBadge;
        this.upBadge = upBadge;
        this.eventBadge = eventBadge;
        this.freeBadge = freeBadge;
        this.voteLayout = voteLayout;
        this.completeBadge = completeBadge;
        this.timeBadge = timeBadge;
        this.saleBadge = saleBadge;
        this.overlay = overlay;
        this.voteText = voteText;
        this.topShadow = topShadow;
        this.bottomShadow = bottomShadow;
        this.titleBadge = titleBadge;
    }
}
