package app.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for fragment_record_list, one page of the records pager: the sort header, the edit
 * button, the two sort options, the list and the text shown when the list is empty.
 */
public final class RecordListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final TextView sortText;
    @NonNull
    public final TextView editText;
    @NonNull
    public final LinearLayout sortOptions;
    @NonNull
    public final TextView sortPageText;
    @NonNull
    public final TextView sortRegisterText;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView emptyText;

    public RecordListBinding(@NonNull LinearLayout root, @NonNull TextView sortText,
                             @NonNull TextView editText, @NonNull LinearLayout sortOptions, @NonNull TextView sortPageText,
                             @NonNull TextView sortRegisterText, @NonNull RecyclerView recyclerView,
                             @NonNull TextView emptyText) {
        this.root = root;
        this.sortText = sortText;
        this.editText = editText;
        this.sortOptions = sortOptions;
        this.sortPageText = sortPageText;
        this.sortRegisterText = sortRegisterText;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
