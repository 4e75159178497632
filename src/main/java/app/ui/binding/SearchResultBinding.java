/*
 * Gives typed access to the search result screen: a horizontal row of five tabs, each with a
 * layout and two text views, an app bar, login and sort-order rows, a notice row, a further label
 * and the result RecyclerView. mapBindings collects 29 views, the constructor hands 25 of them to
 * the superclass, and the rest are cast locally. No variables are bound; invalidateAll sets bit
 * 0x1 and executeBindings only clears it, so a binding pass never alters a view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.belnovex.mobile.R;

public final class SearchResultBinding extends SearchResultBindingBase {

    @Nullable
    public static final SparseIntArray viewIndexMap;

    static {
        // Each number is the view's position in the array mapBindings returns, and the
        // constructor's casts rely on it. Moving an ID to another slot therefore means changing
        // the matching cast.
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.layout_search_result_tab, 1);
        viewIndexMap.put(R.id.llayout_search_result_tab1, 2);
        viewIndexMap.put(R.id.tview_search_result_tab1_t, 3);
        viewIndexMap.put(R.id.tview_search_result_tab1, 4);
        viewIndexMap.put(R.id.llayout_search_result_tab2, 5);
        viewIndexMap.put(R.id.tview_search_result_tab2_t, 6);
        viewIndexMap.put(R.id.tview_search_result_tab2, 7);
        viewIndexMap.put(R.id.llayout_search_result_tab3, 8);
        viewIndexMap.put(R.id.tview_search_result_tab3_t, 9);
        viewIndexMap.put(R.id.tview_search_result_tab3, 10);
        viewIndexMap.put(R.id.llayout_search_result_tab4, 11);
        viewIndexMap.put(R.id.tview_search_result_tab4_t, 12);
        viewIndexMap.put(R.id.tview_search_result_tab4, 13);
        viewIndexMap.put(R.id.llayout_search_result_tab5, 14);
        viewIndexMap.put(R.id.tview_search_result_tab5_t, 15);
        viewIndexMap.put(R.id.tview_search_result_tab5, 16);
        viewIndexMap.put(R.id.coordinatorLayout, 17);
        viewIndexMap.put(R.id.appbar, 18);
        viewIndexMap.put(R.id.collapsingToolbarLayout, 19);
        viewIndexMap.put(R.id.llayout_login_orderby, 20);
        viewIndexMap.put(R.id.llayout_saved_login, 21);
        viewIndexMap.put(R.id.tview_login, 22);
        viewIndexMap.put(R.id.framelayout_search_detail_order, 23);
        viewIndexMap.put(R.id.textview_search_detail_order, 24);
        viewIndexMap.put(R.id.llayout_list_notice, 25);
        viewIndexMap.put(R.id.tview_list_notice, 26);
        viewIndexMap.put(R.id.tview_today_best, 27);
        viewIndexMap.put(R.id.recycler_view, 28);
    }

    public long dirtyFlags = -1;

    public SearchResultBinding(@NonNull View rootView, @Nullable DataBindingComponent bindingComponent) {
        // There are 29 slots. Slot 0 is the root, found by binding tag, and slots 1 to 28 come
        // from viewIndexMap.
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 29, null, viewIndexMap));
    }

    private SearchResultBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // The superclass parameter order puts each tab's view without the _t suffix before the one
        // with it. For tab 1 that means slot 4 before slot 3.
        super(bindingComponent, rootView,
                (AppBarLayout) bindings[18],
                (FrameLayout) bindings[23],
                (LinearLayout) bindings[25],
                (LinearLayout) bindings[20],
                (LinearLayout) bindings[21],
                (LinearLayout) bindings[2],
                (LinearLayout) bindings[5],
                (LinearLayout) bindings[8],
                (LinearLayout) bindings[11],
                (LinearLayout) bindings[14],
                (RecyclerView) bindings[28],
                (TextView) bindings[24],
                (TextView) bindings[26],
                (TextView) bindings[22],
                (TextView) bindings[4],
                (TextView) bindings[3],
                (TextView) bindings[7],
                (TextView) bindings[6],
                (TextView) bindings[10],
                (TextView) bindings[9],
                (TextView) bindings[13],
                (TextView) bindings[12],
                (TextView) bindings[16],
                (TextView) bindings[15],
                (TextView) bindings[27]);

        // Each cast throws ClassCastException if the layout holds a different class at that slot.
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) bindings[19];
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bindings[17];
        HorizontalScrollView layoutSearchResultTab = (HorizontalScrollView) bindings[1];
        LinearLayout nestedContent = (LinearLayout) bindings[0];

        // Only the root was found by binding tag, so it is the only tag cleared.
        nestedContent.setTag(null);

        setRootTag(rootView);
        invalidateAll();
    }

    /**
     * Sets bit 0x1 so a pending binding is reported until executeBindings clears it.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    /**
     * Clears the flags without touching any view.
     */
    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
