package com.belnovex.mobile;

/**
 * Runs after a member block or unblock request succeeded; kind picks the screen that target is.
 */
public final class BlockRequestDoneRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final String memberId;

    public BlockRequestDoneRunnable(int kind, Object target, String memberId) {
        this.kind = kind;
        this.target = target;
        this.memberId = memberId;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5: {
                // Comment list: the member was blocked or unblocked, so their comments flip.
                ActivityComment activity = (ActivityComment) target;
                activity.adapter.replaceBlockData(memberId);
                break;
            }
            default: {
                // Review detail (kind 6): the member was blocked. The review list applies the
                // joined set when it resumes.
                ActivityCriticismDetail detail = (ActivityCriticismDetail) target;
                ActivityCriticism.memberSetUpdater.markJoined(memberId);
                detail.commentAdapter.replaceBlockData(memberId);
                break;
            }
        }
    }
}
