/*
 * Abstract data-binding base that declares two bindable variables and the bound cover view, and
 * leaves the setters to subclasses. The subclass in this package stores each value, marks its
 * dirty bit and requests a rebind.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.model.CategoryInfo;
import app.model.PageConfig;

import com.belnovex.mobile.cu.CUMainBookCover;

public abstract class BookCoverBinding2 extends ViewDataBinding {

    @Bindable
    public CategoryInfo cover;
    @Bindable
    public PageConfig book;
    @NonNull
    public final CUMainBookCover coverView;

    public BookCoverBinding2(Object bindingComponent, View view, CUMainBookCover coverView) {
        // The 0 passed here tells ViewDataBinding there are no observable local fields to track.
        super(bindingComponent, view, 0);
        this.coverView = coverView;
    }


    public abstract void setCover(@Nullable CategoryInfo cover);

    public abstract void setBook(@Nullable PageConfig book);

}
