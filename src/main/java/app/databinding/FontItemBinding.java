/*
 * Keeps the views of one font row (the selection mark, the inner font layout and the font name)
 * and returns the outer LinearLayout as the binding's root.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for a font row (item_fontselect); FontSelectAdapter looks the views up itself.
 */
public final class FontItemBinding implements ViewBinding {
    @NonNull
    public final ImageView iviewSelected;
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final LinearLayout llFont;
    @NonNull
    public final TextView tviewFont;

    /**
     * The root is the second argument here, after the selection image, not the first as in the
     * other bindings.
     */
    public FontItemBinding(@NonNull ImageView iviewSelected, @NonNull LinearLayout root,
                           @NonNull LinearLayout llFont, @NonNull TextView tviewFont) {
        this.iviewSelected = iviewSelected;
        this.root = root;
        this.llFont = llFont;
        this.tviewFont = tviewFont;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
