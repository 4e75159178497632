/*
 * Holds the nineteen views of a book cover cell as final fields of a data-binding base class. The
 * class never looks views up itself: a subclass's constructor must pass each one, and each is
 * stored exactly as given. After that, whatever fills the cell can read the frame, image, layout
 * and text views directly by field.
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

/** Views of cu_book_cover, in BookInfoItemBindingImpl's order, named after their layout ids. */
public abstract class BookInfoItemBindingBase extends ViewDataBinding {
    @NonNull public final FrameLayout imageFrame;
    @NonNull public final ImageView adImage;
    @NonNull public final ImageView adultImage;
    @NonNull public final ImageView awardImage;
    @NonNull public final ImageView banbanmuImage;
    @NonNull public final ImageView coverImage;
    @NonNull public final ImageView coverOverlayImage;
    @NonNull public final ImageView rankImage;
    @NonNull public final ImageView recommendHideImage;
    @NonNull public final LinearLayout nobleEventLayout;
    @NonNull public final LinearLayout nobleFreeChapterLayout;
    @NonNull public final LinearLayout awardLayout;
    @NonNull public final LinearLayout banbanmuLayout;
    @NonNull public final RelativeLayout coverOverlayLayout;
    @NonNull public final TextView nobleFreeChapterText;
    @NonNull public final TextView banbanmuText;
    @NonNull public final TextView coverOverlayText;
    @NonNull public final TextView recommendScoreText;
    @NonNull public final TextView tagText;

    /**
     * Protected, so only a subclass can build it. The arguments after root are positional, and
     * most share a type (eight ImageViews, four LinearLayouts, five TextViews). Swapping two of
     * the same type still compiles but binds a view to the wrong field.
     */
    protected BookInfoItemBindingBase(Object bindingComponent, View root, FrameLayout imageFrame,
            ImageView adImage, ImageView adultImage, ImageView awardImage, ImageView banbanmuImage,
            ImageView coverImage, ImageView coverOverlayImage, ImageView rankImage,
            ImageView recommendHideImage, LinearLayout nobleEventLayout,
            LinearLayout nobleFreeChapterLayout, LinearLayout awardLayout, LinearLayout banbanmuLayout,
            RelativeLayout coverOverlayLayout, TextView nobleFreeChapterText, TextView banbanmuText,
            TextView coverOverlayText, TextView recommendScoreText, TextView tagText) {
        // The zero is ViewDataBinding's count of observable local fields, so this base registers
        // no variables whose changes the library would track.
        super(bindingComponent, root, 0);
        // The NonNull annotations are not enforced at runtime, so a null argument is stored as-is
        // and only fails when the field is first used.
        this.imageFrame = imageFrame;
        this.adImage = adImage;
        this.adultImage = adultImage;
        this.awardImage = awardImage;
        this.banbanmuImage = banbanmuImage;
        this.coverImage = coverImage;
        this.coverOverlayImage = coverOverlayImage;
        this.rankImage = rankImage;
        this.recommendHideImage = recommendHideImage;
        this.nobleEventLayout = nobleEventLayout;
        this.nobleFreeChapterLayout = nobleFreeChapterLayout;
        this.awardLayout = awardLayout;
        this.banbanmuLayout = banbanmuLayout;
        this.coverOverlayLayout = coverOverlayLayout;
        this.nobleFreeChapterText = nobleFreeChapterText;
        this.banbanmuText = banbanmuText;
        this.coverOverlayText = coverOverlayText;
        this.recommendScoreText = recommendScoreText;
        this.tagText = tagText;
    }
}
