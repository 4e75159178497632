/*
 * Handles report choices from a comment options popup on the criticism detail screen. Each choice
 * becomes one criticism content request that carries the detail screen's activity, its loader
 * manager, the target id, the criticism id and the criticism object.
 */
package com.belnovex.mobile;

import android.view.View;

import androidx.loader.app.LoaderManager;

import app.popup.CommentOptionListener;
import app.util.ApiRequests;

public final class CriticismReportListener implements CommentOptionListener {
    public final ActivityCriticismDetail detail;
    public CriticismReportListener(ActivityCriticismDetail detail) {
        this.detail = detail;
    }

    /**
     * Both handlers send the same arguments. Only the report type differs: ANOTHER here and USER
     * below.
     */
    @Override
    public final void onReportAnotherClick(View view) {
        ApiRequests.requestCriticismContent(
                detail.activity,
                LoaderManager.getInstance(detail),
                detail.criticism.targetId,
                detail.criticismId,
                detail.criticism,
                ActivityCommentReport.ReportType.ANOTHER
        );
    }

    @Override
    public final void onReportUserClick(View view) {
        ApiRequests.requestCriticismContent(
                detail.activity,
                LoaderManager.getInstance(detail),
                detail.criticism.targetId,
                detail.criticismId,
                detail.criticism,
                ActivityCommentReport.ReportType.USER
        );
    }
}
