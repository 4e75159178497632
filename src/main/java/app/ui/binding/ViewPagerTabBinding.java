package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Holds the views of a screen with a title, a ViewPager2 and a TabLayout inside a root
 * ConstraintLayout, all passed in and kept as final fields along with a LinearLayout. It
 * implements ViewBinding only: getRoot returns rootView, and nothing in this class links the tabs
 * to the pager.
 */
public final class ViewPagerTabBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final ViewPager2 viewPager;
    @NonNull
    public final LinearLayout tabContainer;
    @NonNull
    public final TabLayout tabLayout;

    public ViewPagerTabBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleView,
            @NonNull ViewPager2 viewPager, @NonNull LinearLayout tabContainer, @NonNull TabLayout tabLayout) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.viewPager = viewPager;
        this.tabContainer = tabContainer;
        this.tabLayout = tabLayout;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

}
