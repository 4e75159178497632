/*
 * View binding holder for a TabLayout and a ViewPager with a LinearLayout root, which getRoot
 * returns. It stores the three views unchanged.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public final class TabPagerBinding2 implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager viewPager;

    public TabPagerBinding2(
            @NonNull LinearLayout root, @NonNull TabLayout tabLayout, @NonNull ViewPager vp) {
        this.root = root;
        this.tabLayout = tabLayout;
        // The ViewPager arrives as vp and is stored as viewPager.
        this.viewPager = vp;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }
}
