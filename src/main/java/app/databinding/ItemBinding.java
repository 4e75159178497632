/*
 * Stores the views of one record row in normal mode as final references and returns the row's
 * ConstraintLayout from getRoot; it matches EditItemBinding except that a more button stands where
 * that row has its check box.
 */
package app.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for an ebook record row (item_ebook_record); EbookRecordAdapter looks the views up
 * itself.
 */
public final class ItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final Button moreButton;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final LinearLayout deleteLayout;
    @NonNull
    public final TextView pageText;
    @NonNull
    public final TextView contentsText;
    @NonNull
    public final TextView dateText;

    public ItemBinding(@NonNull ConstraintLayout root, @NonNull Button moreButton,
                       @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout deleteLayout,
                       @NonNull TextView pageText, @NonNull TextView contentsText, @NonNull TextView dateText) {
        this.root = root;
        this.moreButton = moreButton;
        this.contentLayout = contentLayout;
        this.deleteLayout = deleteLayout;
        this.pageText = pageText;
        this.contentsText = contentsText;
        this.dateText = dateText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
