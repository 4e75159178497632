package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Binding of the common top toolbar included in a screen's layout; it only keeps the toolbar view.
 */
public final class ToolbarBinding {
    @NonNull
    public final View root;

    private ToolbarBinding(@NonNull View root) {
        this.root = root;
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View root) {
        return new ToolbarBinding(root);
    }
}
