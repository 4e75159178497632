/*
 * View binding for a layout whose only exposed view is its ConstraintLayout root, which getRoot
 * returns exactly as given to the constructor.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ConstraintRootBinding  implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    public ConstraintRootBinding(@NonNull ConstraintLayout root) {
        this.root = root;
    }


    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }

}
