package androidx.core.app;

import com.belnovex.mobile.ActivityCriticismDetail;

/**
 * Runs after the author of a blocked review was unblocked from the review detail (kind 5): the
 * review that was held back is shown.
 */
public final class a_2 implements Runnable {

    public final ActivityCriticismDetail detail;
    public final int kind;

    public a_2(ActivityCriticismDetail detail, int kind) {
        this.detail = detail;
        this.kind = kind;
    }

    @Override
    public void run() {
        ActivityCriticismDetail.bindCriticism(detail, detail.criticism);
    }
}
