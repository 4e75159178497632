/*
 * Holds four EditText views of a layout as final fields. The arguments t1 to t4 map in order to
 * firstInput through fourthInput.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FourEditBinding extends ViewDataBinding {
    @NonNull
    public final EditText firstInput;

    @NonNull
    public final EditText secondInput;

    @NonNull
    public final EditText thirdInput;

    @NonNull
    public final EditText fourthInput;

    public FourEditBinding(
            Object component,
            View root,
            EditText t1,
            EditText t2,
            EditText t3,
            EditText t4) {
        // 0 is the count of observed local fields, so the base class tracks no observable data for
        // this binding.
        super(component, root, 0);
        this.firstInput = t1;
        this.secondInput = t2;
        this.thirdInput = t3;
        this.fourthInput = t4;
    }
}
