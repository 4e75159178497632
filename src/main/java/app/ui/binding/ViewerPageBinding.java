/*
 * Holds six views of a viewer page: a root ConstraintLayout, a FrameLayout, a ProgressBar, an
 * inner ConstraintLayout, a ViewPager2 and a ZoomableRecyclerView. The constructor only stores the
 * views it receives and does no lookup or check. getRoot returns rootLayout, not contentLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.belnovex.mobile.ddd.presentation.util.ZoomableRecyclerView;

public final class ViewerPageBinding implements ViewBinding {

    /**
     * The outer layout returned by getRoot. contentLayout below is a separate ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final ViewPager2 pager;
    @NonNull
    public final ZoomableRecyclerView recyclerView;

    public ViewerPageBinding(@NonNull ConstraintLayout rootLayout, @NonNull FrameLayout frame,
            @NonNull ProgressBar progress, @NonNull ConstraintLayout contentLayout,
            @NonNull ViewPager2 pager, @NonNull ZoomableRecyclerView recyclerView) {
        this.rootLayout = rootLayout;
        this.frame = frame;
        this.progress = progress;
        this.contentLayout = contentLayout;
        this.pager = pager;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootLayout;
    }
}
