/*
 * Abstract data binding exposing a root ConstraintLayout, a RecyclerView, a Spinner and a
 * post-count TextView, with a static inflate helper for the fragment_post layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.belnovex.mobile.R;

public abstract class RecyclerSpinnerBinding extends ViewDataBinding {

    /**
     * Passed to the base class as its observed local field count, so no observable fields are
     * tracked.
     */
    public static final int NO_ID = 0;

    /**
     * Distinct from the View root that the base constructor receives. Subclasses reading this.root
     * get this ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Spinner spinnerCategory;

    @NonNull
    public final TextView postCountText;

    public RecyclerSpinnerBinding(
            Object component,
            View root,
            ConstraintLayout layoutRoot,
            RecyclerView list,
            Spinner spinner,
            TextView text) {
        super(component, root, NO_ID);
        this.root = layoutRoot;
        this.recyclerView = list;
        this.spinnerCategory = spinner;
        this.postCountText = text;
    }

    /**
     * Inflates layout fragment_post (the post list of one order tab) through the binding mapper.
     */
    @NonNull
    public static RecyclerSpinnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The result type is inferred from the declared return type, so a binding of another class
        // for this layout fails here with ClassCastException.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_post, root, attachToRoot);
    }
}
