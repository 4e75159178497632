/*
 * Abstract data binding for a title TextView and a subtitle TextView, with a bindable
 * CommentOptionPopup property whose setter subclasses provide.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.popup.CommentOptionPopup;

public abstract class TitleBarBinding extends ViewDataBinding {
    @Bindable
    public CommentOptionPopup viewModel;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    public TitleBarBinding(
            Object component,
            View root,
            TextView titleText,
            TextView subtitleText) {
        // 0 observed local fields. titleText and subtitleText keep the order of the constructor
        // arguments.
        super(component, root, 0);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public abstract void setViewModel(@Nullable CommentOptionPopup viewModel);
}
