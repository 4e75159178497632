/*
 * Adapts an Android Handler into an RxJava Scheduler, so that work scheduled through RxJava runs
 * on the handler's thread. Each task is wrapped in a ScheduledRunnable and sent as a delayed
 * Message whose callback is that wrapper. Disposing the wrapper removes the callback from the
 * handler's queue. Workers also tag their messages with themselves, so one dispose call drops
 * every pending message they posted.
 */
package app.scheduler;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import io.reactivex.Scheduler;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.plugins.RxJavaPlugins;

public final class HandlerScheduler extends Scheduler {
    public final Handler handler;
    /**
     * The only constructor sets this to false, so the setAsynchronous branches below do not run
     * for schedulers built here.
     */
    public final boolean async;

    public HandlerScheduler(Handler handler) {
        this.handler = handler;
        async = false;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new HandlerWorker(handler, async);
    }

    // Posts the runnable to the handler after the given delay.
    @SuppressLint({"NewApi"})
    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        if (run == null)
            throw new NullPointerException("run == null");

        if (unit == null)
            throw new NullPointerException("unit == null");

        // Unlike worker messages, this one carries no token, so disposing a worker never removes
        // tasks posted through scheduleDirect.
        ScheduledRunnable scheduledRunnable = new ScheduledRunnable(handler, run);
        Message message = Message.obtain(handler, scheduledRunnable);

        if (async) {
            message.setAsynchronous(true);
        }
        // The delay is converted to whole milliseconds, so sub-millisecond delays truncate: 900
        // microseconds becomes 0.
        handler.sendMessageDelayed(message, unit.toMillis(delay));
        return scheduledRunnable;
    }

    /**
     * Keeps its own disposed flag, so tasks scheduled after dispose are rejected up front and get
     * the shared empty disposable.
     */
    public static final class HandlerWorker extends Scheduler.Worker {
        public final Handler handler;
        public final boolean async;
        public volatile boolean disposed;

        public HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        // Posts the runnable to the handler after the given delay unless this worker is disposed.
        @SuppressLint({"NewApi"})
        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (run == null) {
                throw new NullPointerException("run == null");
            }
            if (unit == null) {
                throw new NullPointerException("unit == null");
            }

            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

            Message message = Message.obtain(handler, scheduled);
            message.obj = this; // Used as token for batch disposal of this worker's runnables.

            if (async) {
                message.setAsynchronous(true);
            }

            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-check disposed state for removing in case we were racing a call to dispose().
            if (disposed) {
                handler.removeCallbacks(scheduled);
                return EmptyDisposable.INSTANCE;
            }

            return scheduled;
        }

        @Override
        public void dispose() {
            disposed = true;
            // Removes every pending message whose obj is this worker, meaning each task posted by
            // schedule that has not yet run; a task already running is not interrupted.
            handler.removeCallbacksAndMessages(this /* token */);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    public static final class ScheduledRunnable implements Runnable, Disposable {
        public final Handler handler;
        public final Runnable delegate;
        public volatile boolean disposed;

        public ScheduledRunnable(Handler handler, Runnable delegate) {
            this.handler = handler;
            this.delegate = delegate;
        }

        @Override
        public void dispose() {
            // Removing the callback before setting the flag drops a pending run from the queue.
            // run itself does not read the flag, so a task that has already started still
            // completes.
            handler.removeCallbacks(this);
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void run() {
            // Any throwable from the wrapped task goes to RxJava's global error handler instead of
            // propagating into the Handler's message dispatch.
            try {
                delegate.run();
            } catch (Throwable t) {
                RxJavaPlugins.onError(t);
            }
        }
    }
}
