package app.descriptors.resolution;

import he.j0_2;

import java.util.HashMap;
import java.util.Map;

import app.descriptors.resolution.j_2;

/**
 * 借助对应表比较类型
 */

public final class MappedEqualityChecker implements ie.a_2.a_3 {
    public final Map counterparts;
    public final j_2 context;

    /**
     * constructor 方法
     *
     * @param context      上下文
     * @param counterparts 类型对应表
     */
    public MappedEqualityChecker(j_2 context, HashMap counterparts) {
        this.context = context;
        // The caller's map is kept as is, not copied, so later changes to it affect comparisons.
        this.counterparts = counterparts;
    }

    @Override
    public final boolean a(j0_2 c1, j0_2 c2) {
        if (this.context.a.a(c1, c2)) return true;
        Map map = this.counterparts;
        j0_2 m1 = (j0_2) map.get(c1);
        j0_2 m2 = (j0_2) map.get(c2);
        // Lookups run in both directions, so the table needs only one entry per pair.
        return m1 != null && m1.equals(c2) || m2 != null && m2.equals(c1);
    }
}
