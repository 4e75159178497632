/*
 * Disposable handle for a scheduled task that keeps its Future in the inherited atomic reference.
 * Two sentinel futures mark a task as done or disposed. setFuture and dispose race through
 * compareAndSet, so whichever runs second still sees the other's result: a future set after
 * disposal is cancelled at once. Cancellation interrupts only when the caller is not the thread
 * stored in runner.
 */
package app.scheduling;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

public abstract class FutureDisposable extends AtomicReference<Future<?>> implements io.reactivex.disposables.Disposable {

    private static final long serialVersionUID = 1811839108042568751L;

    public final Runnable task;

    public Thread runner;

    // Sentinels marking a finished or a disposed task
    public static final FutureTask<Void> DONE = new FutureTask<Void>(io.reactivex.internal.functions.Functions.EMPTY_RUNNABLE, null);
    public static final FutureTask<Void> DISPOSED = new FutureTask<Void>(io.reactivex.internal.functions.Functions.EMPTY_RUNNABLE, null);

    public FutureDisposable(Runnable task) {
        this.task = task;
    }

    /**
     * Retries until one of three outcomes: ignored after DONE, cancelled after DISPOSED, or stored
     * by a successful compareAndSet if no other thread changed the reference meanwhile.
     */
    public final void setFuture(Future<?> f) {
        for (;;) {
            Future<?> o = get();
            if (o == DONE) {
                return;
            }
            if (o == DISPOSED) {
                // No interrupt when the task's own thread cancels it, so a task can dispose itself
                // without being interrupted.
                f.cancel(runner != Thread.currentThread());
                return;
            }

            if (compareAndSet(o, f)) {
                return;
            }
        }
    }

    @Override
    public final void dispose() {
        // Only a live or null reference is swapped for DISPOSED; a failed compareAndSet means
        // another thread set a sentinel or future first, and no cancel is issued here.
        Future<?> current = get();
        if (current != DONE && current != DISPOSED) {
            if (compareAndSet(current, DISPOSED)) {
                if (current != null) {
                    current.cancel(runner != Thread.currentThread());
                }
            }
        }
    }
}
