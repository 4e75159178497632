/*
 * Handles clicks for a TopMenuSearchFragment by mode. Mode 0 opens the "작품 구분" option dialog, and
 * any other mode resets the filters and then calls the fragment listener's onBack.
 */
package app.booklist2;

import android.view.View;

public final class FilterOptionClickListener implements View.OnClickListener {
    public final int mode;
    public final TopMenuSearchFragment owner;

    public FilterOptionClickListener(TopMenuSearchFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        int m = mode;
        TopMenuSearchFragment o = owner;
        // Only 0 opens the dialog; every other mode value resets the filters and navigates back.
        switch (m) {
            case 0: {
                int defaultIndex = TopMenuSearchFragment.DEFAULT_INDEX;
                o.showOptionDialog("작품 구분");
                break;
            }
            default: {
                int defaultIndex = TopMenuSearchFragment.DEFAULT_INDEX;
                o.resetFilters();
                o.listener.onBack();
                break;
            }
        }
    }
}
