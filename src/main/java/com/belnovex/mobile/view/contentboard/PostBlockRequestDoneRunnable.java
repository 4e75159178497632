package com.belnovex.mobile.view.contentboard;

/**
 * Runs after a member block or unblock request from a post's comments succeeded (kind 5): that
 * member's comments flip to the new state.
 */
public final class PostBlockRequestDoneRunnable implements Runnable {

    public final int kind;
    public final ActivityPostDetail activity;
    public final String memberId;

    public PostBlockRequestDoneRunnable(int kind, ActivityPostDetail activity, String memberId) {
        this.kind = kind;
        this.activity = activity;
        this.memberId = memberId;
    }

    @Override
    public void run() {
        activity.commentAdapter.replaceBlockData(memberId);
    }
}
