package androidx.core.content.res;

import com.belnovex.mobile.view.contentboard.ActivityPostDetail;

/**
 * Runs after a member block request from a post's comments succeeded (kind 5): that member's
 * comments flip to blocked.
 */
public final class b_2 implements Runnable {

    public final int kind;
    public final ActivityPostDetail activity;
    public final String memberId;

    public b_2(int kind, ActivityPostDetail activity, String memberId) {
        this.kind = kind;
        this.activity = activity;
        this.memberId = memberId;
    }

    @Override
    public void run() {
        activity.commentAdapter.replaceBlockData(memberId);
    }
}
