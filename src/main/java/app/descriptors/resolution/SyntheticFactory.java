/*
 * Builds descriptors for members a class gets without declaring them: the enum valueOf and values
 * methods, a default property getter and a parameterless constructor. Each factory method creates
 * the descriptor with the class or property as its container, then calls initialize to fix its
 * parameters, return type, modality and visibility, and returns it ready to use. The methods share
 * no state, so they can be called in any order and each call yields a new descriptor.
 */
package app.descriptors.resolution;

import kotlin.reflect.jvm.internal.impl.builtins.StandardNames;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind;
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities;
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibility;
import kotlin.reflect.jvm.internal.impl.descriptors.Modality;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.ClassConstructorDescriptorImpl;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.PropertyGetterDescriptorImpl;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.SimpleFunctionDescriptorImpl;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.ValueParameterDescriptorImpl;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.name.SpecialNames;
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;
import kotlin.reflect.jvm.internal.impl.types.Variance;

import java.util.Collections;

/**
 * 합성 디스크립터를 만드는 팩토리
 */

public final class SyntheticFactory {
    /**
     * valueOf 메서드를 만듭니다
     *
     * @param classDescriptor 클래스 디스크립터
     * @return 생성된 메서드 디스크립터
     */
    public static SimpleFunctionDescriptorImpl createValueOfMethod(ClassDescriptor classDescriptor) {
        // One empty annotation set serves both the method and its parameter.
        Annotations annotations = Annotations.Companion.getEMPTY();
        // The SYNTHESIZED kind marks valueOf as generated rather than declared, and it reuses the
        // class's source element since it has no source of its own.
        SimpleFunctionDescriptorImpl valueOfMethod = SimpleFunctionDescriptorImpl.create(
                classDescriptor,
                annotations,
                StandardNames.ENUM_VALUE_OF,
                CallableMemberDescriptor.Kind.SYNTHESIZED,
                classDescriptor.getSource());

        // The single parameter is named "value" at index 0, and its type comes from
        // the built-ins' String type.
        ValueParameterDescriptorImpl valueParameter = new ValueParameterDescriptorImpl(
                valueOfMethod,
                null,
                0,
                annotations,
                Name.identifier("value"),
                DescriptorUtilsKt.getBuiltIns(classDescriptor).getStringType(),
                false,
                false,
                false,
                null,
                classDescriptor.getSource());

        // No type parameters and one value parameter; the return type is the class's default type,
        // with FINAL modality and PUBLIC visibility.
        return valueOfMethod.initialize(
                null,
                null,
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.singletonList(valueParameter),
                classDescriptor.getDefaultType(),
                Modality.FINAL,
                DescriptorVisibilities.PUBLIC);
    }

    /**
     * 创建 values 方法
     *
     * @param classDescriptor 类描述符
     * @return 创建的方法描述符
     */
    public static SimpleFunctionDescriptorImpl createValuesMethod(ClassDescriptor classDescriptor) {
        // Built like valueOf, as a SYNTHESIZED member named by StandardNames.ENUM_VALUES on the
        // class's own source.
        Annotations annotations = Annotations.Companion.getEMPTY();
        SimpleFunctionDescriptorImpl valuesMethod = SimpleFunctionDescriptorImpl.create(
                classDescriptor,
                annotations,
                StandardNames.ENUM_VALUES,
                CallableMemberDescriptor.Kind.SYNTHESIZED,
                classDescriptor.getSource());

        // No parameters; the return type wraps the class's default type with INVARIANT variance,
        // with FINAL modality and PUBLIC visibility.
        return valuesMethod.initialize(
                null,
                null,
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.emptyList(),
                DescriptorUtilsKt.getBuiltIns(classDescriptor).getArrayType(
                        Variance.INVARIANT,
                        classDescriptor.getDefaultType()),
                Modality.FINAL,
                DescriptorVisibilities.PUBLIC);
    }

    /**
     * 기본 getter 를 만듭니다
     */
    public static PropertyGetterDescriptorImpl createDefaultGetter(PropertyDescriptor correspondingProperty, Annotations annotations, boolean isDefault, DescriptorVisibility visibility, SourceElement sourceElement) {
        // The getter copies the property's modality, takes its kind as DECLARATION, and leaves
        // both flags after isDefault false; visibility and source come from the caller, not from
        // the property.
        PropertyGetterDescriptorImpl getter = new PropertyGetterDescriptorImpl(correspondingProperty, annotations, correspondingProperty.getModality(),
                visibility, isDefault, false, false, CallableMemberDescriptor.Kind.DECLARATION, null, sourceElement);

        // The value computed from the getter is stored on it before the getter is returned, so
        // callers receive it already set.
        getter.m = PropertyGetterDescriptorImpl.i0(getter, getter.h.getReturnType());
        return getter;
    }

    /**
     * Constructor with no value parameters whose visibility depends on the kind of class it
     * belongs to; it takes the class's declared type parameters.
     */
    public static final class SyntheticConstructor extends ClassConstructorDescriptorImpl {

        public SyntheticConstructor(ClassDescriptor classDescriptor, SourceElement source) {
            // Annotations are always empty and the kind is DECLARATION; only the class and source
            // element come from the caller.
            super(classDescriptor, null, Annotations.Companion.getEMPTY(), true, CallableMemberDescriptor.Kind.DECLARATION, source);

            Name valuesName = StandardNames.ENUM_VALUES;
            ClassKind kind = classDescriptor.getKind();

            // 클래스 종류와 모달리티에 따라 생성자의 가시성을 정한다
            DescriptorVisibility visibility;
            // The first matching branch wins, so a sealed class that also matches the name test
            // below still gets PRIVATE.
            if (kind == ClassKind.ENUM_CLASS || kind.isSingleton() || (DescriptorUtils.isClass(classDescriptor) && classDescriptor.getModality() == Modality.SEALED)) {
                // Enum classes, singletons and sealed classes get a PRIVATE constructor; for
                // example an object declaration, being a singleton, gets PRIVATE.
                visibility = DescriptorVisibilities.PRIVATE;
            } else if (DescriptorUtils.isClass(classDescriptor) && classDescriptor.getName().equals(SpecialNames.NO_NAME_PROVIDED)) {
                // Only a class whose name equals SpecialNames.NO_NAME_PROVIDED gets
                // DEFAULT_VISIBILITY; every other class falls through to PUBLIC.
                visibility = DescriptorVisibilities.DEFAULT_VISIBILITY;
            } else {
                visibility = DescriptorVisibilities.PUBLIC;
            }

            // The empty list gives the constructor no value parameters, and the class's declared
            // type parameters are passed through as they are.
            initialize(Collections.emptyList(), visibility, classDescriptor.getDeclaredTypeParameters());
        }
    }


}
