/*
 * Declares the cover widget, the title text view and two bindable inputs for the main book-cover
 * layout: bookInfo supplies the colour theme, and statusInfo supplies the dates and author text. A
 * subclass implements the two setters, which store the value and schedule a rebind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.model.Item;
import app.model.PageConfig;

import com.belnovex.mobile.cu.CUMainBookCover;

public abstract class MainBookCoverBaseBinding extends ViewDataBinding {
    @NonNull
    public final CUMainBookCover coverView;

    @NonNull
    public final TextView titleView;
    @Bindable
    public PageConfig bookInfo;
    @Bindable
    public Item statusInfo;

    public MainBookCoverBaseBinding(Object bindingComponent, View root, CUMainBookCover coverView, TextView titleView) {
        super(bindingComponent, root, 0);
        this.coverView = coverView;
        this.titleView = titleView;
    }

    public abstract void setBookInfo(@Nullable PageConfig bookInfo);

    public abstract void setStatusInfo(@Nullable Item statusInfo);
}
