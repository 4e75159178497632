/*
 * Concrete binding that fills the date and query text views from an ItemSearchQuery.
 * setSearchQuery, or setVariable with id 7, stores the query, sets dirty bit 1 and requests a
 * rebind. invalidateAll sets bit 2. executeBindings takes and clears the flags under the lock,
 * then writes both texts when either bit is set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.belnovex.mobile.R;
import com.belnovex.mobile.search.model.ItemSearchQuery;

public final class SearchQueryBindingImpl extends SearchQueryBinding {

    @Nullable
    public static final SparseIntArray viewIds;

    static {
        // Lists only slots 3 to 5. Slot 0 is the root, and slots 1 and 2 hold the query and date
        // text views, which are not in this map.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.llayout_keyword, 3);
        viewIds.put(R.id.llayout_delete, 4);
        viewIds.put(R.id.btn_search_commit, 5);
    }

    /**
     * Starts at -1 so all bits are set until the constructor's invalidateAll replaces the value
     * with 2.
     */
    public long mDirtyFlags = -1L;

    public SearchQueryBindingImpl(@NonNull View rootV, @Nullable DataBindingComponent bindingComponent) {
        // Six slots cover indices 0 to 5.
        this(bindingComponent, rootV, ViewDataBinding.mapBindings(bindingComponent, rootV, 6, null, viewIds));
    }

    private SearchQueryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View rootV,
            Object[] bindings) {
        // Slot 4 goes to deleteLayout, 3 to keywordLayout, 2 to dateText and 1 to queryText, in
        // the parent constructor's parameter order.
        super(bindingComponent, rootV, (LinearLayout) bindings[4], (LinearLayout) bindings[3], (TextView) bindings[2], (TextView) bindings[1]);

        final ImageView tmpImageView = (ImageView) bindings[5];

        ((LinearLayout) bindings[0]).setTag(null);
        this.dateText.setTag(null);
        this.queryText.setTag(null);

        setRootTag(rootV);
        invalidateAll();
    }

    @Override
    public final void setSearchQuery(@Nullable ItemSearchQuery itemSearchQuery) {
        this.searchQuery = itemSearchQuery;
        synchronized (this) {
            // OR-ing keeps bit 2 from a pending invalidateAll, so the next executeBindings still
            // sees it.
            this.mDirtyFlags |= 1L;
        }
        // 7 is the binding variable id of the search query
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under the lock means a setSearchQuery that arrives during
            // binding sets a fresh bit, and that update is not lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        ItemSearchQuery searchQuery = this.searchQuery;
        String date = null;
        String query = null;

        // Mask 3 covers bit 1 from setSearchQuery and bit 2 from invalidateAll. For example, flags
        // of 2 after construction give 2 & 3 = 2, so both texts are written.
        long temp_dirty = dirtyFlags & 3L;
        // With a null query both strings stay null, so both text views are given null text instead
        // of keeping old values.
        if (temp_dirty != 0L && searchQuery != null) {
            date = searchQuery.getDate();
            query = searchQuery.getQuery();
        }

        if (temp_dirty != 0L) {
            TextViewBindingAdapter.setText(this.dateText, date);
            TextViewBindingAdapter.setText(this.queryText, query);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) return true;
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns instead of OR-ing, which replaces any earlier bit; the result still falls
            // inside mask 3.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, Object object, int k) {
        return false;
    }

    @Override
    public final boolean setVariable(int variable, @Nullable Object varObject) {
        // Returns false for any other id, so the caller learns the variable does not belong to
        // this layout.
        if (7 == variable) {
            setSearchQuery((ItemSearchQuery) varObject);
            return true;
        }
        return false;
    }
}
