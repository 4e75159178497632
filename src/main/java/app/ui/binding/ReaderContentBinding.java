/*
 * Plain view binding for a reader content layout that holds two ReaderContentTextViews, an image
 * and four linear layouts, with no data variables. getRoot returns listContainer, so that
 * LinearLayout is the layout's root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.belnovex.mobile.ddd.presentation.util.ReaderContentTextView;

public final class ReaderContentBinding  implements ViewBinding {

    @NonNull
    public final ReaderContentTextView contentOne;

    @NonNull
    public final ReaderContentTextView contentTwo;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final LinearLayout layoutThree;

    @NonNull
    public final LinearLayout layoutTwo;

    @NonNull
    public final LinearLayout layoutOne;

    @NonNull
    public final LinearLayout listContainer;

    /**
     * Parameter order differs from field order. Same-typed LinearLayout or ReaderContentTextView
     * arguments can be swapped without a compile error, so call sites must follow this order.
     */
    public ReaderContentBinding(@NonNull LinearLayout listContainer, @NonNull ImageView imageView,
            @NonNull LinearLayout layoutOne, @NonNull LinearLayout layoutTwo, @NonNull LinearLayout layoutThree,
            @NonNull ReaderContentTextView contentOne, @NonNull ReaderContentTextView contentTwo) {
        this.listContainer = listContainer;
        this.imageView = imageView;
        this.layoutOne = layoutOne;
        this.layoutTwo = layoutTwo;
        this.layoutThree = layoutThree;
        this.contentOne = contentOne;
        this.contentTwo = contentTwo;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return listContainer;
    }

}
