/*
 * Holds the divider, two icons and RecyclerView of a list layout, plus mBookInfo, a @Bindable
 * PageConfig.ColorTheme field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PageConfig;

public abstract class ListBindingBase extends ViewDataBinding {

    @NonNull
    public final View dividerView;

    @NonNull
    public final ImageView leftIcon;

    @NonNull
    public final ImageView rightIcon;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Public and mutable, and assigning it directly sends no change notification.
     */
    @Bindable
    public PageConfig.ColorTheme mBookInfo;

    public ListBindingBase(Object bindingComponent, View rootView, View dividerView,
            ImageView leftIcon, ImageView rightIcon, RecyclerView recyclerView) {
        super(bindingComponent, rootView, 0);
        this.dividerView = dividerView;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.recyclerView = recyclerView;
    }
}
