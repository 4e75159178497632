/*
 * Binds a toolbar layout that must contain four child IDs: iview_top_menu_right_sub,
 * iview_top_menu_title, llayout_top_menu_right_sub_button and tview_top_menu_title. bind checks
 * them in that order and throws a NullPointerException naming the first one it cannot find. If all
 * four are present, it wraps the root cast to Toolbar and keeps no reference to the children.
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

public final class TopMenuRightSubBinding implements ViewBinding {

    @NonNull
    public final Toolbar rootV;
    @Override
    @NonNull
    public final View getRoot() {
        return this.rootV;
    }

    public TopMenuRightSubBinding(@NonNull Toolbar rootV) {
        this.rootV = rootV;
    }

    @NonNull
    public static TopMenuRightSubBinding bind(@NonNull View rootV) {
        int id;
        // Each branch runs only when every earlier ID was found. id ends up holding the first one
        // missing, and the throw after the chain reports it.
        if ((ImageView) ViewBindings.findChildViewById(rootV, R.id.iview_top_menu_right_sub) == null) {
            id = R.id.iview_top_menu_right_sub;
        } else if ((ImageView) ViewBindings.findChildViewById(rootV, R.id.iview_top_menu_title) == null) {
            id = R.id.iview_top_menu_title;
        } else if ((LinearLayout) ViewBindings.findChildViewById(rootV, R.id.llayout_top_menu_right_sub_button) == null) {
            id = R.id.llayout_top_menu_right_sub_button;
        } else if ((TextView) ViewBindings.findChildViewById(rootV, R.id.tview_top_menu_title) == null) {
            id = R.id.tview_top_menu_title;
        } else {
            // rootV must itself be a Toolbar. A different root type fails this cast with
            // ClassCastException.
            return new TopMenuRightSubBinding((Toolbar) rootV);
        }
        String resourceId = rootV.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceId));
    }
}
