/*
 * Holds a view with a remembered top and left, and moves the view so its current top and left
 * return to those values.
 */
package app.model;

import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;

public final class ViewOffsetHelper
{
    public Object view;
    public int layoutTop;
    public int layoutLeft;

    public ViewOffsetHelper(View view)
    {
        this.view = view;
    }
    public ViewOffsetHelper()
    {
        this.view = new ArrayList();
    }

    // Moves the view back to the stored top/left position
    public final void applyOffsets()
    {
        Object view;
        view = this.view;
        // Offsetting by the negated difference cancels any drift. For example, layoutTop 10 and a
        // current top of 25 give an offset of -15, which brings the top back to 10.
        ViewCompat.offsetTopAndBottom((View)view, 0 - (((View)view).getTop() - this.layoutTop));
        view = this.view;
        ViewCompat.offsetLeftAndRight((View)view, 0 - (((View)view).getLeft() - this.layoutLeft));
    }
}
