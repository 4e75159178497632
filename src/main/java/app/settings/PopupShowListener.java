/*
 * Shows the stored popup as a drop-down below the stored anchor view when clicked. The clicked
 * view itself is ignored.
 */
package app.settings;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupShowListener implements View.OnClickListener {
    public final PopupWindow popup;
    public final View anchor;

    public PopupShowListener(PopupWindow popupWindow, View view) {
        this.popup = popupWindow;
        this.anchor = view;
    }

    @Override
    public final void onClick(View v) {
        popup.showAsDropDown(anchor);
    }
}
