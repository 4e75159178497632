/*
 * Dispatches a click three ways on caseId using an untyped target. A value of 0 needs a
 * ReaderBottomMenu for openChapterMenu, 1 needs a FrameLayout for ReaderGuideView.hideGuide, and
 * any other value needs a ReaderSettings for onLineHeightMinusClick.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.view.View;
import android.widget.FrameLayout;

public final class ReaderViewClickListener implements View.OnClickListener {
    // Selects which handler this listener forwards to.
    public final int caseId;
    public final Object target;

    public ReaderViewClickListener(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.caseId;
        if (i == 0) {
            ReaderBottomMenu.openChapterMenu((ReaderBottomMenu) this.target, view);
        } else if (i != 1) {
            ReaderSettings.onLineHeightMinusClick(view, (ReaderSettings) this.target);
        } else {
            ReaderGuideView.hideGuide(view, (FrameLayout) this.target);
        }
    }
}
