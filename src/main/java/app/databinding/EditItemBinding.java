/*
 * Holds the views of one edit-mode record row as final references handed in by the caller, and
 * gives the row container back through getRoot as the ViewBinding contract requires; nothing here
 * inflates or searches the layout.
 */
package app.databinding;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for an ebook record row in edit mode (item_ebook_record_edit); EbookRecordAdapter
 * looks the views up itself.
 */
public final class EditItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final LinearLayout deleteLayout;
    @NonNull
    public final TextView contentsText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView pageText;

    /**
     * The three TextViews come last in the order contents, date, page, unlike ItemBinding's page,
     * contents, date; since all three share one type, a swapped argument still compiles.
     */
    public EditItemBinding(@NonNull ConstraintLayout root, @NonNull CheckBox checkBox,
                           @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout deleteLayout,
                           @NonNull TextView contentsText, @NonNull TextView dateText, @NonNull TextView pageText) {
        this.root = root;
        this.checkBox = checkBox;
        this.contentLayout = contentLayout;
        this.deleteLayout = deleteLayout;
        this.contentsText = contentsText;
        this.dateText = dateText;
        this.pageText = pageText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
