/*
 * Holds one CUTextViewSquare reference, set by a subclass constructor, and tells ViewDataBinding
 * it observes no fields.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.belnovex.mobile.cu.CUTextViewSquare;

public abstract class SquareTextBindingBase extends ViewDataBinding {

    @NonNull
    public final CUTextViewSquare squareText;

    public SquareTextBindingBase(Object bindingComponent, View rootView, CUTextViewSquare squareText) {
        super(bindingComponent, rootView, 0);
        this.squareText = squareText;
    }
}
