package z0;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Shared state of the good-comment queue: review serials already finished (a), serials in
 * progress (b), the queued comments (b()) and how often a batch was put back (e).
 */
public final class f_2 {

    public static final Set<Integer> a = new LinkedHashSet<>();
    public static final Set<Integer> b = new LinkedHashSet<>();
    public static int e = 0;

    private static final List<Object> queue = new ArrayList<>();

    private f_2() {
    }

    public static List<Object> b() {
        return queue;
    }
}
