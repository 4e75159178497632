/*
 * Abstract data binding for a title bar with three icon layouts and a title TextView, plus a
 * bindable PageConfig item set through setItem.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.model.PageConfig;

public abstract class IconTitleBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout lastIconLayout;

    @NonNull
    public final LinearLayout leftIconLayout;

    @NonNull
    public final LinearLayout rightIconLayout;

    @Bindable
    public PageConfig item;
    @NonNull
    public final TextView titleText;

    public IconTitleBinding(
            Object obj,
            View root,
            LinearLayout v,
            LinearLayout v1,
            LinearLayout v2,
            TextView textViewTitle) {
        // Passes 0 observed local fields. v, v1 and v2 become the last, left and right icon
        // layouts, in that order.
        super(obj, root, 0);
        this.lastIconLayout = v;
        this.leftIconLayout = v1;
        this.rightIconLayout = v2;
        this.titleText = textViewTitle;
    }

    public abstract void setItem(@Nullable PageConfig dataType);
}
