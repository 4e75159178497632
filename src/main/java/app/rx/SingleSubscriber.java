/*
 * Base for single-value observers that hold at most one upstream Disposable. subscribe stores the
 * first Disposable it receives through a compare-and-set and disposes any later one at once. When
 * the slot already holds DisposableHelper.DISPOSED, the late Disposable is disposed without an
 * error being reported. dispose passes the slot to DisposableHelper.
 */
package app.rx;

import observer.SingleObserver;

import disposable.Disposable;

import exceptions.ProtocolViolationException;

import helper.DisposableHelper;

import errors.ErrorHandler;

import java.util.concurrent.atomic.AtomicReference;

public abstract class SingleSubscriber<T> implements SingleObserver<T>, Disposable {
    public final AtomicReference<Disposable> subscription = new AtomicReference<Disposable>();

    @Override
    public final void subscribe(Disposable next) {
        AtomicReference<Disposable> s = subscription;
        // getClass returns the concrete subclass, so the error message names the class that was
        // actually subscribed twice.
        Class<? extends SingleSubscriber> cls = getClass();

        if (next == null) {
            throw new NullPointerException("next is null");
        }

        // If a disposable is already set, dispose the new one and, unless
        // already disposed, report a ProtocolViolationException
        if (!s.compareAndSet(null, next)) {
            next.dispose();
            if (s.get() != DisposableHelper.DISPOSED) {
                ProtocolViolationException exception = new ProtocolViolationException(
                        "It is not allowed to subscribe with a(n) " + cls.getName() + " multiple times." +
                                " Please create a fresh instance of " + cls.getName() +
                                " and subscribe that to the target source instead.");
                ErrorHandler.onError(exception);
            }
        }
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(subscription);
    }
}
