/*
 * Abstract data-binding base for a layout with three TextViews and a bindable CommentItem
 * viewModel, which subclasses assign through setViewModel. The class only stores the views; how
 * the item's values reach them is up to each subclass's executeBindings.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.comment.CommentItem;

public abstract class SummaryBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView detailView;
    @Bindable
    public CommentItem viewModel;

    public SummaryBinding(Object _bindingComponent, View _root, TextView titleView, TextView subtitleView, TextView detailView) {
        super(_bindingComponent, _root, 0);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.detailView = detailView;
    }

    public abstract void setViewModel(@Nullable CommentItem viewModel);
}
