package com.belnovex.mobile;

/**
 * Runs after the author of a blocked review was unblocked from the review detail (kind 5): the
 * review that was held back is shown.
 */
public final class CriticismUnblockDoneRunnable implements Runnable {

    public final ActivityCriticismDetail detail;
    public final int kind;

    public CriticismUnblockDoneRunnable(ActivityCriticismDetail detail, int kind) {
        this.detail = detail;
        this.kind = kind;
    }

    @Override
    public void run() {
        ActivityCriticismDetail.bindCriticism(detail, detail.criticism);
    }
}
