/*
 * Abstract data-binding base for one item layout: it holds two image views, a text view and a
 * bindable LinkInfo. A concrete subclass supplies the views through the constructor and implements
 * the setter.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.model.LinkInfo;

public abstract class AccusationBaseBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imageOne;

    @NonNull
    public final ImageView imageTwo;

    @NonNull
    public final TextView textView;

    // variables
    @Bindable
    public LinkInfo accusation;

    public AccusationBaseBinding(Object _bindingComponent, View _root, ImageView imageOne, ImageView imageTwo, TextView textView) {
        // Passing 0 as the local field count means no observable fields are watched, so subclasses
        // answer onFieldChange with false.
        super(_bindingComponent, _root, 0);
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.textView = textView;
    }

    public abstract void setAccusation(@Nullable LinkInfo accusation);

}
