/*
 * View binding holder for a page with a scrolling list, a checkbox, many text and image views,
 * three buttons and a nested PurchaseItemBinding. The constructor copies its 32 arguments by
 * position into fields of the same declared types, and getRoot returns the outer ConstraintLayout.
 */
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

public final class SearchPageBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final LinearLayout checkboxContainer;

    @NonNull
    public final LinearLayout clayoutBottom;

    @NonNull
    public final ImageView imageMana;

    @NonNull
    public final ImageView imageWon;

    @NonNull
    public final ImageView imageThree;

    /**
     * This is a nested binding rather than a view, and its own views are reached through it.
     */
    @NonNull
    public final PurchaseItemBinding includedBar;

    @NonNull
    public final TextView itemshopTitle;

    @NonNull
    public final ImageView iviewQues;

    @NonNull
    public final LinearLayout layoutIntro;

    @NonNull
    public final LinearLayout layoutPop;

    @NonNull
    public final LinearLayout layoutWrap;

    @NonNull
    public final LinearLayout layoutWrapBefore;

    @NonNull
    public final LinearLayout noblessItemInfoLayout;

    /**
     * A second ConstraintLayout on the page, separate from root, which is what getRoot returns.
     */
    @NonNull
    public final ConstraintLayout innerLayout;

    @NonNull
    public final TextView noblessTotalPrice;

    @NonNull
    public final TextView noblessRangeDate;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final LinearLayout subscriptionLayout;

    @NonNull
    public final LinearLayout footerRight;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final TextView tvPrivacyPolicy;

    @NonNull
    public final TextView tvPrivacyUsage;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final TextView labelThree;

    @NonNull
    public final TextView labelFive;

    @NonNull
    public final Button buttonPurchaseMana;

    @NonNull
    public final Button buttonPurchaseTicket;

    @NonNull
    public final TextView coinButton;

    @NonNull
    public final ImageView arrowImage;

    /**
     * There are 32 positional parameters. Swapping two of the same type still compiles but binds
     * the wrong view. button, button2 and button3 become actionButton, buttonPurchaseMana and buttonPurchaseTicket.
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
        // Only innerLayout, imageThree, includedBar, scrollView and checkBox keep their parameter
        // name as the field name. Every other field is renamed, so match them by position, not by
        // name.
        this.root = rootView;
        // Layout mapping: layoutOne goes to checkboxContainer and layoutTwo to clayoutBottom.
        // layoutThree to layoutSeven go to layoutIntro, layoutPop, layoutWrap, layoutWrapBefore
        // and noblessItemInfoLayout. layoutEight goes to subscriptionLayout and layoutNine to
        // footerRight.
        this.checkboxContainer = layoutOne;
        this.clayoutBottom = layoutTwo;
        // imageOne to imageFive map to imageMana, imageWon, imageThree, iviewQues and arrowImage.
        this.imageMana = imageOne;
        this.imageWon = imageTwo;
        this.imageThree = imageThree;
        this.includedBar = includedBar;
        // Text mapping: textOne goes to itemshopTitle, and textTwo and textThree go to
        // noblessTotalPrice and noblessRangeDate. textFour to textEight go to tvPrivacyPolicy,
        // tvPrivacyUsage, captionText, labelThree and labelFive. textNine goes to coinButton.
        this.itemshopTitle = textOne;
        this.iviewQues = imageFour;
        this.layoutIntro = layoutThree;
        this.layoutPop = layoutFour;
        this.layoutWrap = layoutFive;
        this.layoutWrapBefore = layoutSix;
        this.noblessItemInfoLayout = layoutSeven;
        this.innerLayout = innerLayout;
        this.noblessTotalPrice = textTwo;
        this.noblessRangeDate = textThree;
        this.listView = recyclerView;
        this.scrollView = scrollView;
        // The buttons are not adjacent in the parameter list: button sits after scrollView, while
        // button2 and button3 come after textEight.
        this.actionButton = button;
        this.subscriptionLayout = layoutEight;
        this.footerRight = layoutNine;
        this.checkBox = checkBox;
        this.tvPrivacyPolicy = textFour;
        this.tvPrivacyUsage = textFive;
        this.captionText = textSix;
        this.labelThree = textSeven;
        this.labelFive = textEight;
        this.buttonPurchaseMana = button2;
        this.buttonPurchaseTicket = button3;
        this.coinButton = textNine;
        this.arrowImage = imageFive;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Returns the outer ConstraintLayout stored from rootView, not innerLayout.
        return root;
    }
}
