package app.descriptors.resolution;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;

/**
 * 冲突解决者
 */

public interface ConflictResolver {

    /**
     * 解决
     *
     * @param selfDescriptor     第一个描述符
     * @param superDescriptor    第二个描述符
     * @param subClassDescriptor 类描述符
     * @return 可重写结果
     */
    OverridabilityResult resolve(CallableDescriptor selfDescriptor, CallableDescriptor superDescriptor, ClassDescriptor subClassDescriptor);

    /**
     * 获取冲突模式
     *
     * @return {@link ConflictMode}
     */
    ConflictMode getConflictMode();

    /**
     * 冲突模式
     */
    enum ConflictMode {
        /**
         * A resolver reports exactly one of these three modes through getConflictMode.
         */
        CONFLICTS_ONLY,
        SUCCESS_ONLY,
        BOTH
    }


    /**
     * 可重写结果
     */

    enum OverridabilityResult {
        /**
         * 可重写
         */
        OVERRIDABLE,
        /**
         * 矛盾
         */
        CONFLICT,
        /**
         * 不兼容的
         */
        INCOMPATIBLE,
        /**
         * 未知
         */
        UNKNOWN
    }
}
