/*
 * Plain view binding for a pull-to-refresh list: a RecyclerView inside a content layout, plus an
 * empty-state layout with an icon and text. It has no binding logic. The constructor stores the
 * views it is given, and getRoot returns the root SwipeRefreshLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

public final class SwipeListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final ImageView emptyIcon;
    @NonNull
    public final LinearLayout emptyLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final SwipeRefreshLayout rootView;
    /**
     * Has the same type as rootView, so swapping the two at the call site compiles without error.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * The parameter order is root, emptyIcon, contentLayout, emptyLayout, recyclerView,
     * swipeRefresh, emptyText, which differs from the field declaration order.
     */
    public SwipeListBinding(@NonNull SwipeRefreshLayout rootView,
                            @NonNull ImageView emptyIcon,
                            @NonNull LinearLayout contentLayout,
                            @NonNull LinearLayout emptyLayout,
                            @NonNull RecyclerView recyclerView,
                            @NonNull SwipeRefreshLayout swipeRefresh,
                            @NonNull TextView emptyText) {
        this.rootView = rootView;
        this.emptyIcon = emptyIcon;
        this.contentLayout = contentLayout;
        this.emptyLayout = emptyLayout;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        this.emptyText = emptyText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

}
