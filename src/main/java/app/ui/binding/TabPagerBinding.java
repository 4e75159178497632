package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Plain view holder with no expression binding; fields are fixed at construction.
 */
public final class TabPagerBinding implements ViewBinding {
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final ViewPager2 pager;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ScrollView rootView;

    /**
     * Parameter order differs from field order. titleText and subtitleText are both TextViews, at
     * positions 3 and 5, so swapping them compiles.
     */
    public TabPagerBinding(@NonNull ScrollView rootView,
                           @NonNull View divider,
                           @NonNull TextView titleText,
                           @NonNull ViewPager2 pager,
                           @NonNull TextView subtitleText,
                           @NonNull TabLayout tabLayout,
                           @NonNull ConstraintLayout contentLayout,
                           @NonNull FrameLayout frameLayout) {
        this.rootView = rootView;
        this.divider = divider;
        this.titleText = titleText;
        this.pager = pager;
        this.subtitleText = subtitleText;
        this.tabLayout = tabLayout;
        this.contentLayout = contentLayout;
        this.frameLayout = frameLayout;
    }

    /**
     * Returns the ScrollView root, not contentLayout or frameLayout.
     */
    @NonNull
    @Override
    public final View getRoot() {
        return rootView;
    }
}
