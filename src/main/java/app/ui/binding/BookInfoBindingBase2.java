/*
 * Abstract data-binding base holding the views of one search result row, filled by position from a
 * generated subclass constructor. Every field except blockView is declared non-null; blockView is
 * nullable, so a row layout may lack it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.belnovex.mobile.cu.CUBookCover;
import com.belnovex.mobile.cu.CUTagGroup;

/** Views of adapter_item_bookinfo_search (a search result row), in BookInfoItemBinding's order. */
public abstract class BookInfoBindingBase2 extends ViewDataBinding {
    @NonNull public final CUBookCover bookCover;
    @NonNull public final ImageView favoriteIcon;
    @NonNull public final CUTagGroup keywordTagGroup;
    @NonNull public final LinearLayout introLayer;
    @NonNull public final LinearLayout categoryHeadIconLayout;
    @NonNull public final LinearLayout categoryIconLayout;
    @NonNull public final LinearLayout favoriteLayout;
    @NonNull public final LinearLayout writerIconLayout;
    @NonNull public final LinearLayout rootContainer;
    @NonNull public final TextView introText;
    @NonNull public final TextView categoryText;
    @NonNull public final TextView favoriteCountText;
    @NonNull public final TextView pageReadCountText;
    @NonNull public final TextView recomCountText;
    @NonNull public final TextView titleText;
    @NonNull public final TextView writerText;
    /**
     * This is the only nullable view, so code that uses it must check for null first.
     */
    @Nullable public final FrameContainerBinding blockView;

    /**
     * Arguments are bound by position only. The seven TextView parameters in a row can be swapped
     * without a compile error, so their order must match the fields.
     */
    protected BookInfoBindingBase2(Object bindingComponent, View root, CUBookCover bookCover,
            ImageView favoriteIcon, CUTagGroup keywordTagGroup, LinearLayout introLayer,
            LinearLayout categoryHeadIconLayout, LinearLayout categoryIconLayout,
            LinearLayout favoriteLayout, LinearLayout writerIconLayout, LinearLayout rootContainer,
            TextView introText, TextView categoryText, TextView favoriteCountText,
            TextView pageReadCountText, TextView recomCountText, TextView titleText,
            TextView writerText, FrameContainerBinding blockView) {
        // With zero observable local fields, this base registers no change listeners of its own.
        super(bindingComponent, root, 0);
        // These are plain assignments with no checks, so a null passed for a @NonNull field shows
        // up only later, at first use.
        this.bookCover = bookCover;
        this.favoriteIcon = favoriteIcon;
        this.keywordTagGroup = keywordTagGroup;
        this.introLayer = introLayer;
        this.categoryHeadIconLayout = categoryHeadIconLayout;
        this.categoryIconLayout = categoryIconLayout;
        this.favoriteLayout = favoriteLayout;
        this.writerIconLayout = writerIconLayout;
        this.rootContainer = rootContainer;
        this.introText = introText;
        this.categoryText = categoryText;
        this.favoriteCountText = favoriteCountText;
        this.pageReadCountText = pageReadCountText;
        this.recomCountText = recomCountText;
        this.titleText = titleText;
        this.writerText = writerText;
        // blockView is stored exactly as given, null included.
        this.blockView = blockView;
    }
}
