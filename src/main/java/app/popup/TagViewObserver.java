package app.popup;

import android.view.View;

import app.rx.SingleSubscriber;

import com.belnovex.mobile.cu.CUTagGroup;

/**
 * Adds each emitted tag view to the group in emission order. Disposes on error or completion, so
 * an error stops any later views.
 */
public final class TagViewObserver extends SingleSubscriber {

    public final CUTagGroup tagGroup;

    public TagViewObserver(CUTagGroup tagGroup) {
        this.tagGroup = tagGroup;
    }

    @Override
    public final void onItem(Object o) {
        View view = (View) o;
        this.tagGroup.addView(view);
    }

    @Override
    public final void onError(Throwable t) {
        this.dispose();
    }

    @Override
    public final void onComplete() {
        this.dispose();
    }
}
