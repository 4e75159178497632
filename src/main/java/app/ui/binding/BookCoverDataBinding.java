package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.model.CategoryInfo;
import app.model.PageConfig;
import app.util.ColorBindingAdapters;

import com.belnovex.mobile.R;
import com.belnovex.mobile.cu.CUMainBookCover;

public final class BookCoverDataBinding extends BookCoverBinding2 {

    // View id -> index in the array returned by mapBindings
    @Nullable
    public static final SparseIntArray idMap = new SparseIntArray();
    static {
        // Only the cover view is mapped by id. The constructor reads slot 0 as the root
        // LinearLayout and slot 1 as the title TextView.
        idMap.put(R.id.cuMainBookCover, 2);
    }

    // 0x1: book changed, 0x2: cover changed, 0x4: full rebind
    public long dirtyFlags = -1;

    @NonNull
    public final TextView titleView;

    public BookCoverDataBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // 3 is the array size: root, title and cover.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, idMap));
    }

    private BookCoverDataBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root,
            ((CUMainBookCover) bindings[2]));
        ((LinearLayout) bindings[0]).setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone marks a full rebind. Both masks in executeBindings (0x5 and 0x6)
                // include it, so everything is reapplied.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 10 and 5 must match the ids the setters pass to notifyPropertyChanged.
        if (10 == variableId) {
            setBook((PageConfig) variable);
        }
        else if (5 == variableId) {
            setCover((CategoryInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCover(@Nullable CategoryInfo cover) {
        this.cover = cover;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setBook(@Nullable PageConfig book) {
        this.book = book;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // The flags are copied and cleared under the lock. A setter that runs during binding then
        // sets fresh bits for the next pass instead of losing them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PageConfig book = this.book;
        CategoryInfo cover = this.cover;
        String colorsFontColor = null;
        String bookWebtoonTitle = null;

        // 0x5 means book changed (0x1) or full rebind (0x4); 0x6 means cover changed (0x2) or full
        // rebind. For example, after only setCover the flags are 0x2, so the title text is
        // reapplied and the font color is left alone.
        if ((dirtyFlags & 0x6L) != 0) {
                // A null cover leaves the title null, and that null is what gets set as the text.
                if (cover != null) {
                    bookWebtoonTitle = cover.webtoonTitle;
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
                PageConfig.ColorTheme colors = null;
                // A null book or null colors both leave the font color null before it is passed
                // to bindFontColor.
                if (book != null) {
                    colors = book.colors;
                }
                if (colors != null) {
                    colorsFontColor = colors.fontColor;
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            ColorBindingAdapters.bindFontColor(this.titleView, colorsFontColor);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, bookWebtoonTitle);
        }
    }
}
