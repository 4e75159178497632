/*
 * Type-constructor equality for KotlinTypeChecker that first asks the context's equalityAxioms and
 * then accepts pairs linked by the counterparts map in either direction.
 */
package app.descriptors.resolution;

import kotlin.reflect.jvm.internal.impl.types.TypeConstructor;
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeChecker;

import java.util.HashMap;
import java.util.Map;

import kotlin.reflect.jvm.internal.impl.resolve.OverridingUtil;

/**
 * 借助对应表比较类型
 */

public final class MappedEqualityChecker implements KotlinTypeChecker.TypeConstructorEquality {
    public final Map counterparts;
    public final OverridingUtil context;

    /**
     * constructor 方法
     *
     * @param context      上下文
     * @param counterparts 类型对应表
     */
    public MappedEqualityChecker(OverridingUtil context, HashMap counterparts) {
        this.context = context;
        this.counterparts = counterparts;
    }

    @Override
    public final boolean equals(TypeConstructor c1, TypeConstructor c2) {
        if (this.context.equalityAxioms.equals(c1, c2)) return true;
        Map map = this.counterparts;
        TypeConstructor m1 = (TypeConstructor) map.get(c1);
        TypeConstructor m2 = (TypeConstructor) map.get(c2);
        // The map is checked both ways with one hop only: with counterparts {A→B}, equals(A, B)
        // and equals(B, A) are both true, but {A→B, B→C} does not make A equal C.
        return m1 != null && m1.equals(c2) || m2 != null && m2.equals(c1);
    }
}
