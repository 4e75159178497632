/*
 * Handles clicks for a TopMenuSearchFragment by mode. Mode 0 opens the "편수min" option dialog, and
 * any other mode switches the fragment to tab position 1 and runs a search.
 */
package app.booklist2;

import android.view.View;

import java.io.UnsupportedEncodingException;

public final class EditRangeMinClickListener implements View.OnClickListener {
    public final int mode;
    public final TopMenuSearchFragment owner;

    public EditRangeMinClickListener(TopMenuSearchFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        int m = mode;
        TopMenuSearchFragment o = owner;
        switch (m) {
            case 0: {
                int defaultIndex = TopMenuSearchFragment.DEFAULT_INDEX;
                o.showOptionDialog("편수min");
                break;
            }
            default: {
                try {
                    int defaultIndex = TopMenuSearchFragment.DEFAULT_INDEX;
                    // The tab is set first, so tabPosition already holds 1 when performSearch is
                    // called. An UnsupportedEncodingException from the search is only printed.
                    o.tabPosition = 1;
                    o.performSearch();
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
                break;
            }
        }
    }
}
