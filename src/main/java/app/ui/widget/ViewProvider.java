package app.ui.widget;

import android.view.View;

/**
 * Provides views by position.
 */

public interface ViewProvider {
    /**
     * Returns the view for the given position.
     *
     * @param position position of the view
     * @return the view at [position]
     */
    View getViewAt(int position);
}
