/*
 * Plain view binding for the favorite item layout: it holds the ConstraintLayout root plus two
 * images, five linear layouts and a title view, with no data variables or rebinding. Callers find
 * the views and pass them to the constructor, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FavoriteItemBinding  implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView imageOne;

    @NonNull
    public final ImageView imageTwo;

    @NonNull
    public final LinearLayout layoutOne;

    @NonNull
    public final LinearLayout layoutTwo;

    @NonNull
    public final LinearLayout layoutThree;

    @NonNull
    public final LinearLayout layoutFour;

    @NonNull
    public final LinearLayout layoutFive;

    @NonNull
    public final TextView titleView;

    /**
     * The root is the last parameter although it is the first field. Swapping two same-typed
     * arguments, such as the two images or any two layouts, compiles without error, so call sites
     * must follow this exact order.
     */
    public FavoriteItemBinding(@NonNull ImageView imageOne, @NonNull ImageView imageTwo,
            @NonNull LinearLayout layoutOne, @NonNull LinearLayout layoutTwo,
            @NonNull LinearLayout layoutThree, @NonNull LinearLayout layoutFour,
            @NonNull LinearLayout layoutFive, @NonNull TextView titleView,
            @NonNull ConstraintLayout root) {
        this.root = root;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.layoutOne = layoutOne;
        this.layoutTwo = layoutTwo;
        this.layoutThree = layoutThree;
        this.layoutFour = layoutFour;
        this.layoutFive = layoutFive;
        this.titleView = titleView;
    }


    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }

}
