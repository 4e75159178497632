package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderBottomMenu;

import com.belnovex.mobile.databinding.WebtoonReaderBottomMenuBinding;
import app.ui.binding.CommentReportHandler;

/**
 * fragment and binding must match caseId. 0 needs a ReaderCommentReport with a
 * CommentReportHandler, and any other value needs a WebtoonReaderBottomMenu with a
 * WebtoonReaderBottomMenuBinding.
 */
public final class ReportTouchListener implements View.OnTouchListener {
    // Selects which handler this listener forwards to.
    public final int caseId;
    public final Fragment fragment;
    public final ViewBinding binding;

    public ReportTouchListener(int caseId, Fragment fragment, ViewBinding binding) {
        this.caseId = caseId;
        this.fragment = fragment;
        this.binding = binding;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The casts run on each touch, not at construction, so a mismatched pair fails only on the
        // first touch.
        if (this.caseId != 0) {
            return WebtoonReaderBottomMenu.onSeekThumbTouch((WebtoonReaderBottomMenu) this.fragment, (WebtoonReaderBottomMenuBinding) this.binding, view, motionEvent);
        }
        return ReaderCommentReport.onEditTouch((ReaderCommentReport) this.fragment, (CommentReportHandler) this.binding, view, motionEvent);
    }
}
