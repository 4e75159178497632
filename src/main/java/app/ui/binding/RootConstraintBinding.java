/*
 * Wraps a layout whose only bound view is its ConstraintLayout root, which getRoot returns
 * unchanged. The constructor performs no lookups and no null checks.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class RootConstraintBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    public RootConstraintBinding(@NonNull ConstraintLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
