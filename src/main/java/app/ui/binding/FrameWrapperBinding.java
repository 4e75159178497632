/*
 * Wraps one FrameLayout as a view binding whose root is that layout itself; it exposes no children
 * and binds no data.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FrameWrapperBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    public FrameWrapperBinding(@NonNull FrameLayout root) {
        this.root = root;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return root;
    }
}
