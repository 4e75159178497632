package app.ui.binding;

import android.view.View;

/**
 * The expand/collapse labels and arrows of the rating accordion; ClickActionListener
 * (RATING_ACCORDION) switches them to the collapsed state.
 */
public final class RatingAccordionBinding {
    public final View tvExpand;
    public final View ivExpand;
    public final View tvCollapse;
    public final View ivCollapse;

    public RatingAccordionBinding(View tvExpand, View ivExpand, View tvCollapse, View ivCollapse) {
        this.tvExpand = tvExpand;
        this.ivExpand = ivExpand;
        this.tvCollapse = tvCollapse;
        this.ivCollapse = ivCollapse;
    }
}
