/*
 * Handles the select-all checkbox in the e-book check menu; when the menu holds a
 * MainTabPagerFragment listener the click writes a debug log entry under the EBOOK tag, and
 * otherwise does nothing.
 */
package app.ui.handlers;

import android.util.Log;
import android.view.View;

import app.booklist2.MainTabPagerFragment;

/** Select-all checkbox click. */
public final class SelectAllCheckBoxListener implements View.OnClickListener {
    public final EbookCheckMenu holder;
    public SelectAllCheckBoxListener(EbookCheckMenu holder) { this.holder = holder; }

    @Override
    public void onClick(View v) {
        MainTabPagerFragment instance = holder.listener;
        if (instance != null) {
            Log.d("EBOOK", "setListCheckBoxAllSelected");
        }
    }
}
