/*
 * Binds one book list item. A Book2 supplies the read count, the author and subject text and the
 * badge icon, and a PageConfig supplies the color theme for the texts, dividers and stats strip.
 * setBook and setBookInfo each store their value, set one dirty bit and request a rebind.
 * executeBindings then takes and clears all bits under the lock and updates only the views those
 * bits reach. The read count picks highlight or plain theme colors at 10,000,000, so a change to
 * either input recolors the top divider and two texts.
 */
package app.ui.binding;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.viewbinding.ViewBindings;

import app.model.Book2;
import app.model.PageConfig;
import app.util.AppUtils;
import app.util.ColorBindingAdapters;
import com.belnovex.mobile.R;
import com.belnovex.mobile.cu.CUMainBookCover;

/**
 * Dirty bits: 0x1 is book, 0x2 is bookInfo and 0x4 is a full invalidation. Bits 0x8 through 0x100
 * are set inside executeBindings to record which badge and color branch the read count selected.
 */
public final class BookItemBinding extends BookCoverBinding {

    @Nullable
    public static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.item_block_view, 8);
        viewIndexMap.put(R.id.linearLayout2, 9);
        viewIndexMap.put(R.id.cuBookCover, 10);
        viewIndexMap.put(R.id.llayout_item_bookinfo_category_icon, 11);
    }

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x4 before
     * any binding runs.
     */
    public long dirtyFlags = -1;
    /**
     * Colored with the divider color that the read count selects, either highlight or plain.
     */
    @NonNull
    public final View topDivider;
    /**
     * Takes the theme's bgColor, whatever the read count.
     */
    @NonNull
    public final View bottomDivider;

    /**
     * mapBindings fills a 12-slot array. Slots 0 to 7 are found through the layout's binding tags,
     * and slots 8 to 11 through the IDs in viewIndexMap.
     */
    public BookItemBinding(@NonNull View rootView, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 12, null, viewIndexMap));
    }

    /**
     * Casts each slot to the view type the superclass expects, and a view of another class throws
     * ClassCastException here. Slot 8 is an included layout, so it goes through bindFrameWrapper.
     */
    private BookItemBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        super(bindingComponent, rootView,
                (ConstraintLayout) bindings[0],
                (CUMainBookCover) bindings[10],
                (ImageView) bindings[2],
                bindFrameWrapper(bindings[8]),
                (LinearLayout) bindings[11],
                (TextView) bindings[3],
                (TextView) bindings[1],
                (TextView) bindings[5],
                (LinearLayout) bindings[6]);

        LinearLayout linearLayout2 = (LinearLayout) bindings[9];

        // Tags that mapBindings used to find these views are cleared once the views are held in
        // fields.
        root.setTag(null);

        badge.setTag(null);

        View viewDivider0 = (View) bindings[4];
        this.topDivider = viewDivider0;
        viewDivider0.setTag(null);

        View viewDivider1 = (View) bindings[7];
        this.bottomDivider = viewDivider1;
        viewDivider1.setTag(null);

        titleText.setTag(null);
        authorText.setTag(null);
        genreText.setTag(null);

        statsLayout.setTag(null);

        // Attaches this binding to the root view so it can later be looked up from that view.
        setRootTag(rootView);
        // Marks everything dirty so the first executeBindings fills every bound view.
        invalidateAll();
    }

    // Binds the included block view, which must contain textView3.
    @Nullable
    private static FrameWrapperBinding bindFrameWrapper(@Nullable Object included) {
        // If slot 8 was not found, the wrapper is null rather than failing.
        if (included == null) {
            return null;
        }
        View wrapperView = (View) included;
        TextView textView3 = ViewBindings.findChildViewById(wrapperView, R.id.textView3);
        if (textView3 == null) {
            // The exception message carries the resource name of textView3, so the missing ID can
            // be identified.
            String resourceName = wrapperView.getResources().getResourceName(R.id.textView3);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The included root must be a FrameLayout; any other view class throws ClassCastException.
        return new FrameWrapperBinding((FrameLayout) wrapperView);
    }

    /**
     * Stores the Book2, marks bit 0x2 and announces property id 3, the same id that setVariable
     * routes here. The lock guards only the flag update, and the field write happens before it.
     */
    @Override
    public final void setBookInfo(@Nullable Book2 bookInfo) {
        this.bookInfo = bookInfo;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Stores the theme source, marks bit 0x1 and announces property id 5, which setVariable maps
     * back to this method.
     */
    @Override
    public final void setBook(@Nullable PageConfig book) {
        this.book = book;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Replaces the flags with 0x4 rather than ORing it in. Every mask tested in executeBindings
     * (0x5, 0x6, 0x7) includes 0x4, so all branches run.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set, including bits from setters whose values have not yet been
     * bound.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes variable id 5 to setBook and id 3 to setBookInfo, and returns false for any other id.
     * A value of the wrong class throws ClassCastException at the cast.
     */
    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (5 == variableId) {
            setBook((PageConfig) variable);
        } else if (3 == variableId) {
            setBookInfo((Book2) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Neither variable is observed field by field, so no field change ever triggers a rebind.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    /**
     * Reads the flags into a local and zeroes the field in one locked step. A setter called during
     * binding then sets fresh bits and schedules another pass instead of being lost.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PageConfig book = this.book;
        PageConfig.ColorTheme bookColors = null;

        Book2 bookInfo = this.bookInfo;
        int bookInfoPageReadCount = 0;
        Drawable badgeDrawable = null;

        String authorTextBookInfoWriterName = null;
        String genreTextBookInfoSubject = null;
        String bookColorsTextDivider = null;
        String bookColorsTextDividerHighlight = null;
        String bookColorsSubFontHighlightColor = null;
        String bookColorsSubFontColor = null;

        boolean booleanBookInfoPageReadCountIntInt = false;
        String dividerColor = null;
        String subFontColor = null;

        String bookColorsFontColor = null;
        String bookColorsBgColor = null;
        // Mask 0x5 means book changed or all did; only the plain font and background colors are
        // read here.
        if ((dirtyFlags & 0x5L) != 0) {
            bookColors = (book != null) ? book.colors : null;
            if (bookColors != null) {
                bookColorsFontColor = bookColors.fontColor;
                bookColorsBgColor = bookColors.bgColor;
            }
        }
        // Runs on any change, because the read-count branch chooses colors that come from book. A
        // null bookInfo counts as 0 reads.
        if ((dirtyFlags & 0x7L) != 0) {
            bookInfoPageReadCount = (bookInfo != null) ? bookInfo.pageReadCount : 0;

            // For example, 12,000,000 reads gives true and sets 0x40 and 0x100, which pick
            // subFontHighlightColor and textDividerHighlight. 9,999,999 gives false and sets 0x20
            // and 0x80 for the plain colors.
            booleanBookInfoPageReadCountIntInt = bookInfoPageReadCount >= 10_000_000;
            if ((dirtyFlags & 0x6L) != 0) {
                if (booleanBookInfoPageReadCountIntInt) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if (booleanBookInfoPageReadCountIntInt) {
                    dirtyFlags |= 0x40L | 0x100L;
                } else {
                    dirtyFlags |= 0x20L | 0x80L;
                }
            }

            // The badge and texts depend only on bookInfo; a null bookInfo leaves author and
            // subject null.
            if ((dirtyFlags & 0x6L) != 0) {
                badgeDrawable = AppCompatResources.getDrawable(badge.getContext(),
                        booleanBookInfoPageReadCountIntInt ? R.drawable.main_view_icon_cu : R.drawable.main_view_icon);
                if (bookInfo != null) {
                    genreTextBookInfoSubject = bookInfo.subject;
                    authorTextBookInfoWriterName = bookInfo.writerName;
                }
            }
        }
        // 0x1e0 covers the four color-branch bits. Each branch reads only the field its bit
        // selected, and a null book or colors leaves that value null.
        if ((dirtyFlags & 0x1e0L) != 0) {
            bookColors = (book != null) ? book.colors : null;
            if ((dirtyFlags & 0x80L) != 0) {
                if (bookColors != null) {
                    bookColorsTextDivider = bookColors.textDivider;
                }
            }
            if ((dirtyFlags & 0x100L) != 0) {
                if (bookColors != null) {
                    bookColorsTextDividerHighlight = bookColors.textDividerHighlight;
                }
            }
            if ((dirtyFlags & 0x40L) != 0) {
                if (bookColors != null) {
                    bookColorsSubFontHighlightColor = bookColors.subFontHighlightColor;
                }
            }
            if ((dirtyFlags & 0x20L) != 0) {
                if (bookColors != null) {
                    bookColorsSubFontColor = bookColors.subFontColor;
                }
            }
        }

        // Divider and sub-font colors always come from the same branch.
        if ((dirtyFlags & 0x7L) != 0) {
            // books with at least 10,000,000 reads use the highlight colors
            if (booleanBookInfoPageReadCountIntInt) {
                dividerColor = bookColorsTextDividerHighlight;
                subFontColor = bookColorsSubFontHighlightColor;
            } else {
                dividerColor = bookColorsTextDivider;
                subFontColor = bookColorsSubFontColor;
            }
        }

        if ((dirtyFlags & 0x6L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.badge, badgeDrawable);
            // When AppUtils.isEmpty judges the formatted count empty, titleText keeps its previous
            // text instead of being cleared.
            if (!AppUtils.isEmpty(AppUtils.formatCount(bookInfoPageReadCount))) {
                this.titleText.setText(AppUtils.formatCount(bookInfoPageReadCount));
            }
            TextViewBindingAdapter.setText(this.authorText, authorTextBookInfoWriterName);
            TextViewBindingAdapter.setText(this.genreText, genreTextBookInfoSubject);
        }
        // titleText and genreText share the sub-font color, while authorText below takes the main
        // fontColor.
        if ((dirtyFlags & 0x7L) != 0) {
            ColorBindingAdapters.bindBackgroundColor(this.topDivider, dividerColor);
            ColorBindingAdapters.bindFontColor(this.titleText, subFontColor);
            ColorBindingAdapters.bindFontColor(this.genreText, subFontColor);
        }

        if ((dirtyFlags & 0x5L) != 0) {
            ColorBindingAdapters.bindBackgroundColor(this.bottomDivider, bookColorsBgColor);
            ColorBindingAdapters.bindFontColor(this.authorText, bookColorsFontColor);

            View statsLayout = this.statsLayout;
            // An empty bgColor leaves the stats layout's background untouched.
            if (!AppUtils.isEmpty(bookColorsBgColor)) {
                // White is the fallback if parsing fails, and it stays fully opaque because the
                // alpha step below is skipped.
                int parseColor = Color.parseColor("#ffffff");
                try {
                    parseColor = Color.parseColor(bookColorsBgColor);
                    // Keeps the parsed RGB but forces alpha to 247 of 255, so "#336699" becomes
                    // 0xF7336699.
                    parseColor = Color.argb(247, Color.red(parseColor), Color.green(parseColor), Color.blue(parseColor));
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                    // an invalid color keeps the white default
                }
                statsLayout.setBackgroundColor(parseColor);
            }
        }
    }
}
