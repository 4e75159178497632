/*
 * View binding for a layout rooted in a ScrollView: a ViewPager2 with a TabLayout, a background
 * ConstraintLayout, a pager container, a blank spacer view and two text buttons. It only stores
 * the views passed to its constructor, and getRoot hands back the ScrollView.
 */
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

public final class TabPagerBinding implements ViewBinding {
    @NonNull
    public final FrameLayout viewpagerContainer;
    @NonNull
    public final ConstraintLayout v3TutorialGuideBg;
    @NonNull
    public final ViewPager2 guideViewpager;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final View blankSpace;
    @NonNull
    public final TextView moreBtn;
    @NonNull
    public final TextView closeBtn;
    @NonNull
    public final ScrollView rootView;

    /**
     * Parameter order differs from field order. closeBtn and moreBtn are both TextViews, at
     * positions 3 and 5, so swapping them compiles.
     */
    public TabPagerBinding(@NonNull ScrollView rootView,
                           @NonNull View blankSpace,
                           @NonNull TextView closeBtn,
                           @NonNull ViewPager2 guideViewpager,
                           @NonNull TextView moreBtn,
                           @NonNull TabLayout tabLayout,
                           @NonNull ConstraintLayout v3TutorialGuideBg,
                           @NonNull FrameLayout viewpagerContainer) {
        // Each parameter goes to the field of the same name, so only the call site's argument
        // order can mix views up.
        this.rootView = rootView;
        this.blankSpace = blankSpace;
        this.closeBtn = closeBtn;
        this.guideViewpager = guideViewpager;
        this.moreBtn = moreBtn;
        this.tabLayout = tabLayout;
        this.v3TutorialGuideBg = v3TutorialGuideBg;
        this.viewpagerContainer = viewpagerContainer;
    }

    /**
     * Returns the ScrollView root, not v3TutorialGuideBg or viewpagerContainer.
     */
    @NonNull
    @Override
    public final View getRoot() {
        return rootView;
    }
}
