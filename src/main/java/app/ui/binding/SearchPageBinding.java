package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding holder for the search page. Every view is passed in and stored as is, and getRoot
 * returns the ConstraintLayout root.
 */
public final class SearchPageBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final LinearLayout layoutOne;

    @NonNull
    public final LinearLayout layoutTwo;

    @NonNull
    public final ImageView imageOne;

    @NonNull
    public final ImageView imageTwo;

    @NonNull
    public final ImageView imageThree;

    /**
     * This holds the included layout's binding, not a view.
     */
    @NonNull
    public final PurchaseItemBinding includedBar;

    @NonNull
    public final TextView textOne;

    @NonNull
    public final ImageView imageFour;

    @NonNull
    public final LinearLayout layoutThree;

    @NonNull
    public final LinearLayout layoutFour;

    @NonNull
    public final LinearLayout layoutFive;

    @NonNull
    public final LinearLayout layoutSix;

    @NonNull
    public final LinearLayout layoutSeven;

    @NonNull
    public final ConstraintLayout innerLayout;

    @NonNull
    public final TextView textTwo;

    @NonNull
    public final TextView textThree;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final LinearLayout layoutEight;

    @NonNull
    public final LinearLayout layoutNine;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final TextView textFour;

    @NonNull
    public final TextView textFive;

    @NonNull
    public final TextView textSix;

    @NonNull
    public final TextView textSeven;

    @NonNull
    public final TextView textEight;

    @NonNull
    public final Button buttonLeft;

    @NonNull
    public final Button buttonRight;

    @NonNull
    public final TextView textNine;

    @NonNull
    public final ImageView imageFive;

    /**
     * There are 32 positional parameters. Swapping two of the same type still compiles but binds
     * the wrong view. button, button2 and button3 become actionButton, buttonLeft and buttonRight.
     */
    public SearchPageBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull LinearLayout layoutOne,
            @NonNull LinearLayout layoutTwo,
            @NonNull ImageView imageOne,
            @NonNull ImageView imageTwo,
            @NonNull ImageView imageThree,
            @NonNull PurchaseItemBinding includedBar,
            @NonNull TextView textOne,
            @NonNull ImageView imageFour,
            @NonNull LinearLayout layoutThree,
            @NonNull LinearLayout layoutFour,
            @NonNull LinearLayout layoutFive,
            @NonNull LinearLayout layoutSix,
            @NonNull LinearLayout layoutSeven,
            @NonNull ConstraintLayout innerLayout,
            @NonNull TextView textTwo,
            @NonNull TextView textThree,
            @NonNull RecyclerView recyclerView,
            @NonNull NestedScrollView scrollView,
            @NonNull Button button,
            @NonNull LinearLayout layoutEight,
            @NonNull LinearLayout layoutNine,
            @NonNull CheckBox checkBox,
            @NonNull TextView textFour,
            @NonNull TextView textFive,
            @NonNull TextView textSix,
            @NonNull TextView textSeven,
            @NonNull TextView textEight,
            @NonNull Button button2,
            @NonNull Button button3,
            @NonNull TextView textNine,
            @NonNull ImageView imageFive) {
        this.root = rootView;
        this.layoutOne = layoutOne;
        this.layoutTwo = layoutTwo;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.includedBar = includedBar;
        this.textOne = textOne;
        this.imageFour = imageFour;
        this.layoutThree = layoutThree;
        this.layoutFour = layoutFour;
        this.layoutFive = layoutFive;
        this.layoutSix = layoutSix;
        this.layoutSeven = layoutSeven;
        this.innerLayout = innerLayout;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.actionButton = button;
        this.layoutEight = layoutEight;
        this.layoutNine = layoutNine;
        this.checkBox = checkBox;
        this.textFour = textFour;
        this.textFive = textFive;
        this.textSix = textSix;
        this.textSeven = textSeven;
        this.textEight = textEight;
        this.buttonLeft = button2;
        this.buttonRight = button3;
        this.textNine = textNine;
        this.imageFive = imageFive;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }
}
