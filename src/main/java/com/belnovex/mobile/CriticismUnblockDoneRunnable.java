package com.belnovex.mobile;

/**
 * Runs after a member was unblocked from the review detail: the author of a blocked review (kind
 * 5), so the review that was held back is shown, or a commenter (kind 1). Either way the review is
 * bound again.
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
