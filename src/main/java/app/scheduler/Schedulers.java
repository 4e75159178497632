/*
 * Exposes one process-wide scheduler that runs work on the Android main thread. The holder class
 * builds it from the main Looper. The static block copies it into mainScheduler, rejecting null
 * and rethrowing failures through ExceptionHelper. getMainScheduler returns that field.
 */
package app.scheduler;

import android.os.Handler;
import android.os.Looper;

public final class Schedulers {
    public static final class MainSchedulerHolder {
        public static final HandlerScheduler mainScheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()));
    }

    public static final HandlerScheduler mainScheduler;

    public static HandlerScheduler getMainScheduler() {
        HandlerScheduler scheduler = mainScheduler;
        if (scheduler != null) {
            return scheduler;
        }
        throw new NullPointerException("scheduler == null");
    }

    static {
        HandlerScheduler mainScheduler1;
        try {
            mainScheduler1 = MainSchedulerHolder.mainScheduler;
            if (mainScheduler1 == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
        } catch (Throwable e) {
            throw io.reactivex.internal.util.ExceptionHelper.wrapOrThrow(e);
        }

        mainScheduler = mainScheduler1;
    }
}
