/*
 * Collects errors from several threads into one atomic slot without locks. Each addError chains
 * the new error onto the current one. terminate swaps in ExceptionHelper.sentinel, after which
 * every later addError returns false.
 */
package app.util2;

import java.util.concurrent.atomic.AtomicReference;

import errors.CompositeException;

public final class ErrorCollector extends AtomicReference<Throwable> {

    private static final long serialVersionUID = 3949248817947090603L;

    public final boolean addError(Throwable ex) {

        // This is a compare-and-set retry loop: if another thread changed the value between get
        // and compareAndSet, the loop reads it again and rebuilds the update.
        for (;;) {
            Throwable current = get();
            if (current == ExceptionHelper.sentinel) {
                return false;
            }
            Throwable update;
            if (current == null) {
                update = ex;
            } else {
                // For example, holding error A and adding B stores CompositeException(A, B);
                // adding C then wraps that composite together with C.
                update = new CompositeException(current, ex);
            }
            if (compareAndSet(current, update)) {
                return true;
            }
        }
    }

    /**
     * Returns the errors collected so far and marks the collector terminated. A second call
     * returns the sentinel itself, not null.
     */
    public final Throwable terminate() {
        Throwable current = get();
        // When the collector is already terminated, getAndSet is skipped because it would only
        // write the sentinel again.
        if (current != ExceptionHelper.sentinel) {
            current = getAndSet(ExceptionHelper.sentinel);
        }
        return current;
    }
}
