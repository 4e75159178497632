/*
 * Abstract data binding for a layout that holds a HybridWebView and a LottieBinding for the
 * no-network view inside a root ConstraintLayout. Subclasses find the views and pass them in. The
 * constructor passes 0 to ViewDataBinding as the number of observed fields.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.belnovex.mobile.hybrid.HybridWebView;

public abstract class LoadingWebViewBinding extends ViewDataBinding {

    @NonNull
    public final LottieBinding noNetworkBinding;

    @NonNull
    public final HybridWebView webView;

    @NonNull
    public final ConstraintLayout rootLayout;

    public LoadingWebViewBinding(Object obj, View rootV, LottieBinding noNetworkView,
            HybridWebView webView, ConstraintLayout rootLayout) {
        super(obj, rootV, 0);
        this.noNetworkBinding = noNetworkView;
        this.webView = webView;
        this.rootLayout = rootLayout;
    }
}
