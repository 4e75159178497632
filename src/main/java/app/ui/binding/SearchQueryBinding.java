/*
 * Abstract data binding for a search-query row with keyword and delete LinearLayouts and date and
 * query TextViews. The searchQuery field is the bindable variable. Subclasses implement
 * setSearchQuery to store it and schedule a rebind that copies its date and query strings into the
 * two text views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.belnovex.mobile.search.model.ItemSearchQuery;

public abstract class SearchQueryBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout deleteLayout;

    @NonNull
    public final LinearLayout keywordLayout;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView queryText;

    @Bindable
    public ItemSearchQuery searchQuery;

    public SearchQueryBinding(Object obj, View rootV, LinearLayout deleteLayout,
            LinearLayout keywordLayout, TextView dateText, TextView queryText) {
        super(obj, rootV, 0);
        this.deleteLayout = deleteLayout;
        this.keywordLayout = keywordLayout;
        this.dateText = dateText;
        this.queryText = queryText;
    }

    public abstract void setSearchQuery(@Nullable ItemSearchQuery itemSearchQuery);
}
