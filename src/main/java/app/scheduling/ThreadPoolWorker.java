/*
 * RxJava scheduler worker backed by a scheduled thread pool built through SchedulerPoolFactory.
 * Each task is wrapped in a ScheduledRunnable, optionally added to a tracker first, then handed to
 * the executor. A delay of 0 or less submits the task for immediate execution, and a positive
 * delay schedules it. Once dispose() runs, the executor is shut down and new schedule calls return
 * EmptyDisposable without running anything.
 */
package app.scheduling;

import io.reactivex.internal.schedulers.ScheduledRunnable;
import io.reactivex.internal.schedulers.SchedulerPoolFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ThreadPoolWorker extends io.reactivex.Scheduler.Worker {

    public volatile boolean disposed;
    public final ScheduledExecutorService executor;

    public ThreadPoolWorker(ThreadFactory factory) {
        // The pool factory also registers the executor for purging when purging is enabled.
        ScheduledExecutorService scheduledExecutorService = SchedulerPoolFactory.create(factory);
        this.executor = scheduledExecutorService;
    }

    @Override
    public final io.reactivex.disposables.Disposable schedule(Runnable action, long delayTime, TimeUnit unit) {
        // After disposal nothing reaches the shut-down executor; the caller gets a no-op
        // disposable instead.
        if (disposed) {
            return io.reactivex.internal.disposables.EmptyDisposable.INSTANCE;
        }
        return scheduleActual(action, delayTime, unit, null);
    }

    @Override
    public final io.reactivex.disposables.Disposable schedule(Runnable runnable) {
        // The null unit is never read, since a delay of 0 takes the submit path in scheduleActual.
        return schedule(runnable, 0L, null);
    }

    /**
     * A delay of 0 or less submits the task to run as soon as the thread is free. When tracker.add
     * rejects the task, it is returned without being submitted.
     */
    public final ScheduledRunnable scheduleActual(final Runnable run,
                                     long delayTime,
                                     TimeUnit unit,
                                     io.reactivex.internal.disposables.DisposableContainer tracker) {
        io.reactivex.plugins.RxJavaPlugins.onSchedule(run);

        ScheduledRunnable sr = new ScheduledRunnable(run, tracker);

        if (tracker == null || tracker.add(sr)) {
            try {
                sr.setFuture(delayTime <= 0L ? executor.submit((Callable)sr) : executor.schedule((Callable)sr, delayTime, unit));
            } catch (RejectedExecutionException ex) {
                if (tracker != null) {
                    tracker.remove(sr);
                }
                io.reactivex.plugins.RxJavaPlugins.onError(ex);
            }
        }
        return sr;
    }

    @Override
    public final void dispose() {
        // shutdownNow interrupts running tasks and drops queued ones; the volatile flag makes
        // later schedule calls on any thread see the disposal.
        if (!disposed) {
            disposed = true;
            executor.shutdownNow();
        }
    }
}
