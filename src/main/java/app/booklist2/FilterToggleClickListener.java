/*
 * Handles clicks for a TopMenuSearchFragment by mode. Mode 0 opens the "작품종류" option dialog, and
 * any other mode toggles the detail panels the same way EditRangeMaxClickListener does.
 */
package app.booklist2;

import android.view.View;

import app.util.AppUtils;

public final class FilterToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final TopMenuSearchFragment owner;

    public FilterToggleClickListener(TopMenuSearchFragment owner, int mode) {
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
                o.showOptionDialog("작품종류");
                break;
            }
            default: {
                // When the panels are shown, hideDetailPanels closes them. Otherwise detailShown
                // is set, the soft keyboard is hidden, and the detail, bottom and blind views
                // become visible.
                if (o.detailShown) {
                    o.hideDetailPanels();
                } else {
                    o.detailShown = true;
                    AppUtils.hideSoftKeyboard(o.getContext(), null);
                    o.detailLayout.setVisibility(View.VISIBLE);
                    o.bottomLayout.setVisibility(View.VISIBLE);
                    o.bottomBlindView.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }
}
