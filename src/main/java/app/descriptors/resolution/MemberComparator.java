package app.descriptors.resolution;

import java.util.Comparator;

import app.descriptors.resolution.f_2;

import xc.c0_2;
import xc.l0_2;

public final class MemberComparator implements Comparator {
    public static final MemberComparator INSTANCE = new MemberComparator();

    /**
     * 获得排名
     *
     * @param descriptor 描述符
     * @return 排名
     */
    public static int getRank(xc.j_2 descriptor) {
        // A higher rank sorts first, because compare subtracts a's rank from b's.
        if (f_2.i(descriptor, 4)) return 8;
        if (descriptor instanceof xc.i_2) return 7;
        if (descriptor instanceof c0_2)
            return ((c0_2) descriptor).b0() == null ? 6 : 5;
        if (descriptor instanceof xc.p_2)
            return ((xc.p_2) descriptor).b0() == null ? 4 : 3;
        if (descriptor instanceof xc.e_2) return 2;
        if (descriptor instanceof l0_2) return 1;
        return 0;
    }

    @Override
    public final int compare(Object o, Object o1) {
        // Both arguments must be xc.j_2; any other type throws ClassCastException.
        xc.j_2 a = (xc.j_2) o;
        xc.j_2 b = (xc.j_2) o1;

        int ret = getRank(b) - getRank(a);
        if (ret != 0)
            return ret;

        // Two descriptors that both pass the f_2.i(..., 4) check compare equal whatever their
        // names.
        if (f_2.i(a, 4) && f_2.i(b, 4)) {
            return 0;
        }
        ret = a.getName().a.compareTo(b.getName().a);
        if (ret != 0) {
            return ret;
        }
        return 0;
    }
}
