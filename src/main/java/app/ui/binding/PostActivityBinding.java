/*
 * Base binding for the post board that holds the two order-tab containers with their labels and
 * the ViewPager2 of post lists. A subclass supplies ViewDataBinding's abstract binding methods and
 * calls the constructor with the views it found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Data-binding base for the content board (layout activity_post): the two order tabs (newest,
 * most recommended) above the pager of post lists.
 */
public abstract class PostActivityBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout llayoutCntRecom;
    @NonNull
    public final LinearLayout llayoutRedate;
    @NonNull
    public final TextView tvCntRecom;
    @NonNull
    public final TextView tvRedate;
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Each tab is a LinearLayout plus its TextView; all arguments are stored as given, without
     * checks.
     */
    public PostActivityBinding(Object bindingComponent, View root, LinearLayout llayoutCntRecom,
                               LinearLayout llayoutRedate, TextView tvCntRecom, TextView tvRedate,
                               ViewPager2 viewPager) {
        // The last argument is the local field count; zero means this binding watches no
        // observable fields.
        super(bindingComponent, root, 0);
        this.llayoutCntRecom = llayoutCntRecom;
        this.llayoutRedate = llayoutRedate;
        this.tvCntRecom = tvCntRecom;
        this.tvRedate = tvRedate;
        this.viewPager = viewPager;
    }
}
