/*
 * Adds each emitted view to the tag group in emission order, and disposes itself when the stream
 * ends.
 */
package app.popup;

import android.view.View;

import io.reactivex.observers.DisposableObserver;

import com.belnovex.mobile.cu.CUTagGroup;

public final class TagViewObserver extends DisposableObserver {

    public final CUTagGroup tagGroup;

    public TagViewObserver(CUTagGroup tagGroup) {
        this.tagGroup = tagGroup;
    }

    @Override
    public final void onNext(Object o) {
        View view = (View) o;
        this.tagGroup.addView(view);
    }

    @Override
    public final void onError(Throwable t) {
        // An error stops the stream by disposing, without adding anything or reporting it.
        this.dispose();
    }

    @Override
    public final void onComplete() {
        this.dispose();
    }
}
