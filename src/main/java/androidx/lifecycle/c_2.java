package androidx.lifecycle;

import com.belnovex.mobile.ActivityComment;
import com.belnovex.mobile.ActivityCriticism;
import com.belnovex.mobile.ActivityCriticismDetail;

/**
 * Runs after a member block or unblock request succeeded; kind picks the screen that target is.
 */
public final class c_2 implements Runnable {

    public final int kind;
    public final Object target;
    public final String memberId;

    public c_2(int kind, Object target, String memberId) {
        this.kind = kind;
        this.target = target;
        this.memberId = memberId;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5: {
                // Comment list: the member was unblocked, so their comments flip back.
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
