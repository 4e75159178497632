/*
 * Concrete binding for the loading web-view layout. The public constructor maps the view tree into
 * a three-slot array and hands it to a private constructor, because the super call must come first
 * and needs views taken from that array. Slot 0 is the root ConstraintLayout and slot 2 is the
 * HybridWebView. Slot 1 is the included loading layout, which bindLoadingView turns into a
 * LottieBinding after checking six child IDs. With no binding variables, the dirty-flag methods
 * only track whether a rebind is pending.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.belnovex.mobile.R;
import com.belnovex.mobile.hybrid.HybridWebView;

public final class LoadingWebViewBindingImpl extends LoadingWebViewBinding {

    /**
     * Puts loading_view at slot 1 and webview at slot 2. Slot 0 is the root, so the array size of
     * 3 passed below must cover index 2.
     */
    @Nullable
    public static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.loading_view, 1);
        viewIds.put(R.id.webview, 2);
    }

    /**
     * Holds -1 until the constructor's invalidateAll sets it to 1. executeBindings clears it to 0.
     */
    public long mDirtyFlags = -1L;

    public LoadingWebViewBindingImpl(@NonNull View rootV, @Nullable DataBindingComponent bindingComponent) {
        // Calling mapBindings inside the this(...) argument gives the private constructor the
        // array before super runs.
        this(bindingComponent, rootV, ViewDataBinding.mapBindings(bindingComponent, rootV, 3, null, viewIds));
    }

    private LoadingWebViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View rootV,
            Object[] mapBindings) {
        // bindLoadingView runs while the super arguments are evaluated. If a required child is
        // missing, construction stops with its NullPointerException before any field is set.
        super(bindingComponent, rootV, bindLoadingView(mapBindings[1]), (HybridWebView) mapBindings[2], (ConstraintLayout) mapBindings[0]);

        // rootLayout is the slot-0 view assigned by the super call, so its tag can only be cleared
        // after super returns.
        this.rootLayout.setTag(null);
        setRootTag(rootV);
        invalidateAll();
    }

    // Binds the included loading layout, or returns null when it is absent
    @Nullable
    private static LottieBinding bindLoadingView(@Nullable Object loadingView) {
        if (loadingView == null) {
            return null;
        }
        // Each lookup searches the loading view's subtree. The checks run in a fixed order, so the
        // first missing ID is the one named in the exception.
        View binding = (View) loadingView;
        TextView textView = (TextView) ViewBindings.findChildViewById(binding, R.id.btn_no_network_connection);
        if (textView == null) {
            String resourceName = binding.getResources().getResourceName(R.id.btn_no_network_connection);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        LottieAnimationView lottieAnimationView = (LottieAnimationView) ViewBindings.findChildViewById(binding, R.id.iview_logo);
        if (lottieAnimationView == null) {
            String resourceName = binding.getResources().getResourceName(R.id.iview_logo);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        LottieAnimationView lottieAnimationView2 = (LottieAnimationView) ViewBindings.findChildViewById(binding, R.id.iview_offline);
        if (lottieAnimationView2 == null) {
            String resourceName = binding.getResources().getResourceName(R.id.iview_offline);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        TextView textView2 = (TextView) ViewBindings.findChildViewById(binding, R.id.tview_chapter);
        if (textView2 == null) {
            String resourceName = binding.getResources().getResourceName(R.id.tview_chapter);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        TextView copyrightTextView = (TextView) ViewBindings.findChildViewById(binding, R.id.tview_copyright);
        if (copyrightTextView == null) {
            String resourceName = binding.getResources().getResourceName(R.id.tview_copyright);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        TextView noNetworkTextView = (TextView) ViewBindings.findChildViewById(binding, R.id.tview_no_network_connection);
        if (noNetworkTextView == null) {
            String resourceName = binding.getResources().getResourceName(R.id.tview_no_network_connection);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The cast requires the root of the loading layout to be a RelativeLayout. A view of
        // another type fails with ClassCastException.
        return new LottieBinding((RelativeLayout) binding, textView, lottieAnimationView, lottieAnimationView2,
                textView2, copyrightTextView, noNetworkTextView);
    }

    @Override
    public final void executeBindings() {
        // Clears the flag only. With no variables, nothing is written to the views.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true until executeBindings runs, both after construction and after each
            // invalidateAll.
            if (mDirtyFlags != 0L) return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, Object o, int k) {
        return false;
    }

    @Override
    public final boolean setVariable(int index, @Nullable Object o) {
        return true;
    }
}
