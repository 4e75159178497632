/*
 * View binding holder for a layout with a container frame, a progress bar, top and bottom overlay
 * views, a content ConstraintLayout and a ViewPager2. It stores the seven views passed in and
 * returns the root ConstraintLayout from getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

public final class ProgressPagerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final View overlayBottom;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final View overlayTop;

    /**
     * Each argument is stored unchanged in the field of the same role. rootView becomes root,
     * which getRoot returns.
     */
    public ProgressPagerBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull FrameLayout container,
            @NonNull ProgressBar progressBar,
            @NonNull View overlayBottom,
            @NonNull ConstraintLayout contentLayout,
            @NonNull ViewPager2 viewPager,
            @NonNull View overlayTop) {
        this.root = rootView;
        this.container = container;
        this.progressBar = progressBar;
        this.overlayBottom = overlayBottom;
        this.contentLayout = contentLayout;
        this.viewPager = viewPager;
        this.overlayTop = overlayTop;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }
}
