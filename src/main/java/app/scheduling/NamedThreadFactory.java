/*
 * ThreadFactory that names threads with its prefix and a running number taken from the inherited
 * AtomicLong, so every factory counts from 1 on its own. The priority passed in is applied to each
 * thread, and the default constructor uses normal priority.
 */
package app.scheduling;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory extends AtomicLong implements ThreadFactory {

    private static final long serialVersionUID = -7789753024099756196L;

    public final String prefix;

    public final int priority;

    public final boolean daemon;

    public NamedThreadFactory(String prefix) {
        this(prefix, Thread.NORM_PRIORITY, false);
    }

    public NamedThreadFactory(String prefix, int priority, boolean daemon) {
        this.prefix = prefix;
        this.priority = priority;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet makes numbering start at 1 and stay unique across threads: prefix
        // "worker" gives "worker-1", "worker-2", and so on.
        String name = prefix + '-' + incrementAndGet();
        Thread t;
        // The daemon flag chooses the NamedThread subclass over a plain Thread.
        if (daemon) {
            t = new NamedThread(r, name);
        } else {
            t = new Thread(r, name);
        }
        t.setPriority(priority);
        t.setDaemon(true);
        return t;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RxThreadFactory[");
        sb.append(prefix);
        sb.append("]");
        return sb.toString();
    }

    public static final class NamedThread extends Thread {
        public NamedThread(Runnable run, String name) {
            super(run, name);
        }
    }
}
