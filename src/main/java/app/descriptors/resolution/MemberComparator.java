/*
 * Comparator that sorts declaration descriptors by kind rank, highest first, and then by name.
 * getRank gives each kind a number from 0 to 8, compare subtracts the ranks, and only descriptors
 * of equal rank fall through to a plain string comparison of their names. The shared INSTANCE can
 * be used anywhere a stateless ordering is needed.
 */
package app.descriptors.resolution;

import java.util.Comparator;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor;
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils;

public final class MemberComparator implements Comparator {
    public static final MemberComparator INSTANCE = new MemberComparator();

    /**
     * 获得排名
     *
     * @param descriptor 描述符
     * @return 排名
     */
    public static int getRank(DeclarationDescriptor descriptor) {
        // The enum-entry test runs before the instanceof checks, so an enum entry gets 8 even if
        // it would also match a later type test; likewise the extension receiver splits properties
        // and functions into two ranks each.
        if (DescriptorUtils.isEnumEntry(descriptor)) return 8;
        if (descriptor instanceof ConstructorDescriptor) return 7;
        if (descriptor instanceof PropertyDescriptor)
            return ((PropertyDescriptor) descriptor).getExtensionReceiverParameter() == null ? 6 : 5;
        if (descriptor instanceof FunctionDescriptor)
            return ((FunctionDescriptor) descriptor).getExtensionReceiverParameter() == null ? 4 : 3;
        if (descriptor instanceof ClassDescriptor) return 2;
        if (descriptor instanceof TypeAliasDescriptor) return 1;
        return 0;
    }

    @Override
    public final int compare(Object o, Object o1) {
        // Both arguments must be DeclarationDescriptor; any other type throws ClassCastException.
        DeclarationDescriptor a = (DeclarationDescriptor) o;
        DeclarationDescriptor b = (DeclarationDescriptor) o1;

        // Subtracting a's rank from b's puts higher ranks first: a constructor (7) against a
        // function (4) gives 4 - 7 = -3, so the constructor sorts earlier; ranks stay within 0 to
        // 8, so the difference cannot overflow.
        int ret = getRank(b) - getRank(a);
        if (ret != 0)
            return ret;

        // Two descriptors that both pass the isEnumEntry check compare equal whatever their
        // names.
        if (DescriptorUtils.isEnumEntry(a) && DescriptorUtils.isEnumEntry(b)) {
            return 0;
        }
        // Equal ranks are ordered by the names' String.compareTo, which is case-sensitive and
        // lexicographic by character code.
        ret = a.getName().asString().compareTo(b.getName().asString());
        if (ret != 0) {
            return ret;
        }
        return 0;
    }
}
