/*
 * Click listener that passes the clicked view to the shortcut section's setPrevPage.
 */
package app.popup;

import android.view.View;

import com.belnovex.mobile.cu.CUSectionShortcut;

public final class ShortcutPageClickListener implements View.OnClickListener {

    public final CUSectionShortcut shortcut;

    public ShortcutPageClickListener(CUSectionShortcut shortcut) {
        this.shortcut = shortcut;
    }

    @Override
    public void onClick(View v) {
        shortcut.setPrevPage(v);
    }
}
