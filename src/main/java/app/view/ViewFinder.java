package app.view;

import android.view.View;

/**
 * Finds a child view of a fragment's root by id; null when the view is missing.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static View find(int id, View root) {
        return root.findViewById(id);
    }
}
