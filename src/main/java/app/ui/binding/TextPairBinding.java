/*
 * Abstract data-binding base that holds two TextViews and a bindable CommentItem viewModel for
 * subclasses to read in executeBindings. It declares no setter, so a subclass assigns viewModel
 * directly, as UnBlockBinding does in setVariable.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.comment.CommentItem;

public abstract class TextPairBinding extends ViewDataBinding {
    @Bindable
    public CommentItem viewModel;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;

    public TextPairBinding(Object _bindingComponent, View _root, TextView titleView, TextView subtitleView) {
        super(_bindingComponent, _root, 0);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
}
