/*
 * Maps the book list view-type radio choice to selectedViewType: 1 for the type-b button, and 0
 * for any other id, including -1 when the group is cleared.
 */
package app.ui.handlers;

import com.belnovex.mobile.ActivityViewManagement;
import com.belnovex.mobile.R;

public final class ViewTypeCheckListener implements android.widget.RadioGroup.OnCheckedChangeListener {

    public final ActivityViewManagement management;

    public ViewTypeCheckListener(ActivityViewManagement management) {
        this.management = management;
    }

    @Override
    public final void onCheckedChanged(android.widget.RadioGroup radioGroup, int checkedId) {
        if (checkedId != R.id.curbtn_book_list_view_type_b) {
            management.selectedViewType = 0;
        } else {
            management.selectedViewType = 1;
        }
    }
}
