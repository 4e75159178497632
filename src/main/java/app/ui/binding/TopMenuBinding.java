/*
 * Confirms that a toolbar layout contains four required child views and then wraps the toolbar.
 * Only the Toolbar root is kept, and getRoot returns it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnovex.mobile.R;

public final class TopMenuBinding implements ViewBinding {

    @NonNull
    public final Toolbar toolbar;

    public TopMenuBinding(@NonNull Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @NonNull
    public static TopMenuBinding bind(@NonNull View rootView) {
        // Every required child view must be present; otherwise report the first missing id.
        int id;
        // The labeled block replaces nested ifs. Each failed lookup breaks out while id still
        // holds the id just tried, and reaching the return means all four lookups succeeded.
        missingId: {
            id = R.id.iview_top_menu_left;
            ImageView iviewTopMenuLeft = ViewBindings.findChildViewById(rootView, id);
            if (iviewTopMenuLeft == null) {
                break missingId;
            }

            id = R.id.iview_top_menu_title;
            ImageView iviewTopMenuTitle = ViewBindings.findChildViewById(rootView, id);
            if (iviewTopMenuTitle == null) {
                break missingId;
            }

            id = R.id.llayout_top_menu_left_button;
            LinearLayout llayoutTopMenuLeftButton = ViewBindings.findChildViewById(rootView, id);
            if (llayoutTopMenuLeftButton == null) {
                break missingId;
            }

            id = R.id.tview_top_menu_title;
            TextView tviewTopMenuTitle = ViewBindings.findChildViewById(rootView, id);
            if (tviewTopMenuTitle == null) {
                break missingId;
            }

            // rootView must itself be a Toolbar, which is checked only after the four lookups;
            // otherwise this throws ClassCastException.
            return new TopMenuBinding((Toolbar) rootView);
        }
        // getResourceName gives the full package:type/entry name, and it throws
        // Resources.NotFoundException for an id unknown to the resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    @Override
    public View getRoot() {
        return toolbar;
    }
}
