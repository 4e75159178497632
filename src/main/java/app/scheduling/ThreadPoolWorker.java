package app.scheduling;

import app.scheduling.h_2;
import app.scheduling.i_2;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Worker backed by a single-thread scheduled pool.
 */
public class ThreadPoolWorker extends eb.g_2.b_2 {

    public volatile boolean disposed;
    public final ScheduledExecutorService executor;

    public ThreadPoolWorker(ThreadFactory factory) {
        ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1, factory);

        if (i_2.a && scheduledExecutorService instanceof ScheduledThreadPoolExecutor) {
            ScheduledThreadPoolExecutor e = (ScheduledThreadPoolExecutor)scheduledExecutorService;
            i_2.d.put(e, scheduledExecutorService);
        }
        this.executor = scheduledExecutorService;
    }

    @Override
    public final gb.b_2 a(Runnable action, TimeUnit unit) {
        if (disposed) {
            return jb.c_2.INSTANCE;
        }
        return scheduleActual(action, unit, null);
    }

    @Override
    public final void c(Runnable runnable) {
        a(runnable, null);
    }

    /**
     * unit is not used; the task is submitted to run as soon as the thread is free. When tracker.a
     * rejects the task, it is returned without being submitted.
     */
    public final h_2 scheduleActual(final Runnable run,
                                     TimeUnit unit,
                                     jb.a_2 tracker) {
        ub.a_2.c(run);

        h_2 sr = new h_2(run, tracker);

        if (tracker == null || tracker.a(sr)) {
            try {
                sr.a(executor.submit((Callable)sr));
            } catch (RejectedExecutionException ex) {
                if (tracker != null) {
                    tracker.c(sr);
                }
                ub.a_2.b(ex);
            }
        }
        return sr;
    }

    @Override
    public final void dispose() {
        // shutdownNow interrupts the running task and drops any queued ones. Later calls do
        // nothing.
        if (!disposed) {
            disposed = true;
            executor.shutdownNow();
        }
    }
}
